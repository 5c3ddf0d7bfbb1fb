package app.logging2

/** Severity of an event handed to the log pipeline. */
enum class LogLevel { DEBUG, INFO, WARNING, ERROR }
