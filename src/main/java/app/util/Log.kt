package app.util

import app.sdk.SdkGlobals

/** Writes a message to the graph's event log. */
fun log(message: String) {
    SdkGlobals.graph.eventLogger.logMessage(message)
}
