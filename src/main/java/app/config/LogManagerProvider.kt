/*
 * Function object that returns the event logger from SdkGlobals.graph each time it is invoked.
 */
package app.config

import app.logging2.VerificationEventLogger
import app.sdk.SdkGlobals

object LogManagerProvider : () -> VerificationEventLogger {
    override fun invoke(): VerificationEventLogger {
        return SdkGlobals.graph.eventLogger
    }
}
