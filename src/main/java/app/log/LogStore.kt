/*
 * Contract for a string key-value log store that can be cleared.
 */
package app.log

interface LogStore {
    fun put(logKey: String, logValue: String)
    fun clear()
    val all: Map<String, String>
}
