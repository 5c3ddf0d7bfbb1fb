package passbase.network

import http.HttpClient
import http.HttpRequest
import http.HttpResponse
import org.json.JSONObject
import java.io.InputStream

/**
 * newCall reports failure by returning null instead of throwing.
 */
interface ApiClient {
    fun hasApiKey(): Boolean
    fun getClientInformation(): JSONObject
    fun readStreamToString(inputStream: InputStream?): String
    fun createRequestBuilder(): HttpRequest.Builder
    fun newCall(request: HttpRequest?, client: HttpClient? = null): HttpResponse?
}
