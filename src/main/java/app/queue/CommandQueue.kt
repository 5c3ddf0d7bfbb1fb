package app.queue

import java.util.LinkedList

abstract class CommandQueue : QueueGate {

    private var isOpen = false
    private val queue = LinkedList<() -> Unit>()

    private fun flush() {
        while (queue.isNotEmpty()) {
            queue.removeFirst().invoke()
        }
    }

    override fun open() {
        // Set before flushing so commands added during the flush run immediately instead of being
        // queued.
        isOpen = true
        flush()
    }

    // Runs the command right away while open, otherwise keeps it until open() is called
    fun addCommand(command: () -> Unit) {
        if (isOpen) command() else queue.add(command)
    }

    override fun close() {
        isOpen = false
    }

    override fun reset() {
        isOpen = false
        // Unlike close(), drops pending commands so they never run.
        queue.clear()
    }
}
