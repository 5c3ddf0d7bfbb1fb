/*
 * Declares open, close and reset for a gate, which CommandQueue implements.
 */
package app.queue

interface QueueGate {
    fun open()
    fun close()
    fun reset()
}
