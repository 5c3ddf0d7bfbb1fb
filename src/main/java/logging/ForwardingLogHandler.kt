package logging

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * A [java.util.logging.Handler] that forwards every record to [LogSink].
 */
internal object ForwardingLogHandler : Handler() {
  override fun close() {
    // No-op.
  }
  override fun flush() {
    // No-op.
  }

  /**
   * Sends the raw message without formatting; level and filter are not checked here.
   */
  override fun publish(record: LogRecord) {
    LogSink.instance.log(
        record.loggerName, record.toLevel(), record.message, record.thrown)
  }
}
