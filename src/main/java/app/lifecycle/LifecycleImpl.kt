package app.lifecycle

import app.date.DateManager
import consent.ConsentStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Dates of the SDK: local log time stamps and the UTC ISO-8601 consent time. */
class LifecycleImpl private constructor() : DateManager, ConsentStore {

    companion object Factory {
        fun create(): LifecycleImpl = LifecycleImpl()
    }

    override fun format(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(millis))

    override fun formatDate(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(date)
}
