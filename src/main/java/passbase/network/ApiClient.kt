/*
 * Contract for the HTTP layer: checking for an API key, building pre-headed requests, running
 * calls and reading response bodies as text.
 */
package passbase.network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.InputStream

interface ApiClient {
    fun hasApiKey(): Boolean
    fun getClientInformation(): JSONObject
    fun readStreamToString(stream: InputStream?): String
    fun createRequestBuilder(): Request.Builder
    fun newCall(request: Request?, client: OkHttpClient? = null): Response?
}
