/*
 * Sets up the SDK's shared state for a host app and writes its configuration. The constructor
 * records the package name, installs a new Router in SdkGlobals, turns demo mode off and
 * initializes FileUtils. The setters write into SdkGlobals.sessionConfig and other globals, so
 * their values outlive this object. regenerateSessionId resets storage, assigns a random UUID and
 * starts the router that the constructor installed.
 */
package app.config

import android.content.Context
import app.host.HostPresenter
import app.host.HostView
import app.router.Router
import app.sdk.SdkGlobals
import app.storage.SessionStorage
import app.util.Utils
import app.util.FileUtils
import java.util.UUID

class SdkClient(
    context: Context
) {

    private val appContext: Context = context
    private val hostView: HostView = SdkGlobals.graph.customizer
    private val storage: SessionStorage = SdkGlobals.graph.preferences
    private var userId: String? = null
    private var externalId: String? = null
    private var referenceId: String? = null

    companion object {
        /**
         * Shared by all instances; each construction overwrites it with the package name of the
         * newest context.
         */
        var packageName: String = ""
            private set
        var logLevel: Int = 1
        // The platform this SDK runs on, as the server knows it: 1 is native Android
        var clientType: Int = 1
    }

    init {
        packageName = context.packageName
        SdkGlobals.router = Router(context)
        HostPresenter.setDemoMode(false)
        FileUtils.init(context)
    }

    fun initWithApiKey(apiKey: String) {
        SdkGlobals.sessionConfig.apiKey = apiKey
        this.hostView.initialize()
    }

    fun setReferenceId(referenceId: String?) {
        SdkGlobals.sessionConfig.extraInfo = referenceId
        this.referenceId = referenceId
    }

    /**
     * The external id is written to SdkGlobals.brandName, and passing null clears it.
     */
    fun setExternalId(externalId: String?) {
        SdkGlobals.brandName = externalId
        this.externalId = externalId
    }

    fun setUserId(userId: String?) {
        this.userId = userId
        // A null value, or one failing Utils.isValidEmail, clears both fields, though userId
        // still keeps the raw value.
        if (userId == null || !Utils.isValidEmail(userId)) {
            SdkGlobals.sessionConfig.email = null
            SdkGlobals.sessionConfig.merchantId = null
        } else {
            SdkGlobals.sessionConfig.email = userId
            SdkGlobals.sessionConfig.merchantId = userId
        }
    }

    /**
     * Storage is reset before the new id is assigned, and the router starts only after the id
     * exists.
     */
    fun regenerateSessionId() {
        this.storage.reset()
        SdkGlobals.sessionConfig.sessionId = UUID.randomUUID().toString()
        SdkGlobals.router.start()
    }

    fun setResultListener(listener: ResultListener) {
        SdkGlobals.resultListener = listener
    }
}
