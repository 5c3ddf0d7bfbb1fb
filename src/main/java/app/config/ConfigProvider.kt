/*
 * Function object that returns the customizer HostView from SdkGlobals.graph on each call.
 */
package app.config

import app.host.HostView
import app.sdk.SdkGlobals

object ConfigProvider : () -> HostView {
    override fun invoke(): HostView {
        return SdkGlobals.graph.customizer
    }
}
