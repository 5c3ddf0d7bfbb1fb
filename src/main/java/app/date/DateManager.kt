package app.date

/** Formats points in time for the event log. */
interface DateManager {
    fun format(millis: Long): String
}
