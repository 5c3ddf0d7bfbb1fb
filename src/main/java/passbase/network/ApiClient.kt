package passbase.network

import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse
import org.json.JSONObject
import java.io.InputStream

/**
 * newCall reports failure by returning null instead of throwing.
 */
interface ApiClient {
    fun hasApiKey(): Boolean
    fun getClientInformation(): JSONObject
    fun readStreamToString(stream: InputStream?): String
    fun createRequestBuilder(): HttpRequest.Builder
    fun newCall(request: HttpRequest?, client: HttpClient? = null): HttpResponse?
}
