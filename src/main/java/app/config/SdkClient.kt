package app.config

import android.content.Context
import app.host.HostPresenter
import app.host.HostView
import app.router.Router
import app.sdk.SdkGlobals
import app.storage.SessionStorage
import app.util.ColorParser
import app.util.FileUtils
import java.util.UUID

class SdkClient(
    context: Context
) {

    private val appContext: Context = context
    private val config: HostView = SdkGlobals.graph.customizer
    private val storage: SessionStorage = SdkGlobals.graph.preferences
    private var userId: String? = null
    private var externalId: String? = null
    private var referenceId: String? = null

    companion object {
        var packageName: String = ""
            private set
        var logLevel: Int = 1
        // The platform this SDK runs on, as the server knows it: 1 is native Android
        var clientType: Int = 1
    }

    init {
        // packageName is shared, so the most recently constructed client sets it.
        packageName = context.packageName
        // Each new client replaces the global router and resets the started flag.
        SdkGlobals.router = Router(context)
        HostPresenter.setDemoMode(false)
        FileUtils.init(context)
    }

    fun initWithApiKey(apiKey: String) {
        SdkGlobals.sessionConfig.apiKey = apiKey
        this.config.initialize()
    }

    fun setReferenceId(f: String?) {
        SdkGlobals.sessionConfig.extraInfo = f
        this.referenceId = f
    }

    fun setExternalId(e: String?) {
        SdkGlobals.brandName = e
        this.externalId = e
    }

    fun setUserId(d: String?) {
        this.userId = d
        // A null value, or one failing ColorParser.isValid, clears both fields, though userId
        // still keeps the raw value.
        if (d == null || !ColorParser.isValid(d)) {
            SdkGlobals.sessionConfig.clientReference = null
            SdkGlobals.sessionConfig.merchantId = null
        } else {
            SdkGlobals.sessionConfig.clientReference = d
            SdkGlobals.sessionConfig.merchantId = d
        }
    }

    fun regenerateSessionId() {
        // Storage is cleared before the new random UUID is set and the router started.
        this.storage.reset()
        val sessionConfig = SdkGlobals.sessionConfig
        val uuid = UUID.randomUUID().toString()
        sessionConfig.sessionId = uuid
        SdkGlobals.router.start()
    }

    fun setResultListener(listener: ResultListener) {
        // Replaces any earlier listener globally.
        SdkGlobals.eventHandler = listener
    }
}
