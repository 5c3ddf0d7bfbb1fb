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
    private val config: HostView = SdkGlobals.getGraph().getCustomizer()
    private val storage: SessionStorage = SdkGlobals.getGraph().getStorage()
    private var userId: String? = null
    private var externalId: String? = null
    private var referenceId: String? = null

    companion object {
        var packageName: String = ""
            private set
        var logLevel: Int = 1
    }

    init {
        // packageName is shared, so the most recently constructed client sets it.
        packageName = context.packageName
        // Each new client replaces the global router and resets the started flag.
        SdkGlobals.setRouter(Router(context))
        HostPresenter.setStarted(false)
        FileUtils.init(context)
    }

    fun initWithApiKey(apiKey: String) {
        SdkGlobals.getSessionConfig().setApiKey(apiKey)
        this.config.initialize()
    }

    fun setReferenceId(f: String?) {
        SdkGlobals.getSessionConfig().setExtraInfo(f)
        this.referenceId = f
    }

    fun setExternalId(e: String?) {
        SdkGlobals.setBrandName(e)
        this.externalId = e
    }

    fun setUserId(d: String?) {
        this.userId = d
        // A null value, or one failing ColorParser.isValid, clears both fields, though userId
        // still keeps the raw value.
        if (d == null || !ColorParser.isValid(d)) {
            SdkGlobals.getSessionConfig().setClientReference(null)
            SdkGlobals.getSessionConfig().setMerchantId(null)
        } else {
            SdkGlobals.getSessionConfig().setClientReference(d)
            SdkGlobals.getSessionConfig().setMerchantId(d)
        }
    }

    fun regenerateSessionId() {
        // Storage is cleared before the new random UUID is set and the router started.
        this.storage.reset()
        val sessionConfig = SdkGlobals.getSessionConfig()
        val uuid = UUID.randomUUID().toString()
        sessionConfig.setSessionId(uuid)
        SdkGlobals.getRouter().start()
    }

    fun setResultListener(listener: ResultListener) {
        // Replaces any earlier listener globally.
        SdkGlobals.setEventHandler(listener)
    }
}
