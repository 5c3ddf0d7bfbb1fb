package environment

import app.sdk.SdkGlobals

/** The server the repositories talk to. */
class Environment(val baseUrl: String)

/**
 * Gives the server base URL from the session's API URL setting (filled by Router.clearApiData from
 * the saved API URL), falling back to the saved API URL itself. Read on every request, so a changed
 * setting applies at once. No trailing slash: callers append "/settings" etc.
 */
object EnvironmentProvider {
    fun current(): Environment {
        val url = SdkGlobals.sessionConfig.apiUrl ?: SdkGlobals.sessionConfig.getSavedApiUrl() ?: ""
        return Environment(url.trimEnd('/'))
    }
}
