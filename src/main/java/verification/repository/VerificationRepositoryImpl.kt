/*
 * Posts verification data and reused resource ids to the API's identities endpoints, then reports
 * a result to the caller's ChallengeCallback. The result is the response text, a success flag and
 * the status code. Each call launches a coroutine on Dispatchers.Main, which awaits a
 * GlobalScope.async block on the default dispatcher that builds, sends and logs the request.
 * Instances come only from Factory.create. The lateinit logManager must be assigned before any
 * request is logged, or the access throws inside the async block.
 */
package verification.repository

import callback.ChallengeCallback
import environment.EnvironmentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import logs.LogsMapper
import mapper.VerificationMapper
import app.model.DocumentData
import passbase.network.ApiClient
import okhttp3.MultipartBody
import okhttp3.Request
import util.StatusCodes

/**
 * The constructor is private, so the companion's create is the only way to build an instance.
 */
class VerificationRepositoryImpl private constructor(
    private val apiDataSource: ApiClient,
    private val verificationMapper: VerificationMapper,
    private val logsMapper: LogsMapper,
) : VerificationRepository {
    // delegate logging requests and responses to log manager
   lateinit var logManager: VerificationEventLogger

    /**
     * Sends the request and its params to the logger at DEBUG, then the response; body and code
     * are null when the call gave no response.
     */
    private fun logRequest(request: Request,params:MutableMap<String,String>, responseBody:String?, responseCode: Int?) {
        logManager.sendRequest(
                request = request,
                params = params,
                type = LogLevel.DEBUG,
                )
        logManager.sendResponse(
                response = responseBody,
                code = responseCode
            )
        }


    /**
     * The ids are logged as one string made by List.toString, so ["a", "b"] becomes "[a, b]"; the
     * access key is added only when it is non-null.
     */
    private fun logReusedResources(request: Request, reusedResourceIds:List<String> ,identityAccessKey: String?, responseBody:String?, responseCode: Int?) {
        var params = mutableMapOf(
            "reused_resources" to reusedResourceIds.toString()
        )
       if(identityAccessKey != null) params.put("identity_access_key", identityAccessKey)

        logManager.sendRequest(
            request = request,
            params = params,
            type = LogLevel.DEBUG,
        )
        logManager.sendResponse(
            response = responseBody,
            code = responseCode
        )
    }


    /**
     * complete an initiated verification by sending the finished kyc data
     */
    override fun completeVerification(identityAccessKey: String?, countryCode: String?, documentType: String?, imageData: List<DocumentData>, result: ChallengeCallback) {
        // Without an API key, the listener is invoked at once on the caller's thread. Otherwise it
        // is invoked from a coroutine on the main thread.
        if (apiDataSource.hasApiKey()) {
            // The outer coroutine runs on Main so that the callback fires on the main thread,
            // while the async block does the network work off it.
            GlobalScope.launch(Dispatchers.Main) {
                val asyncDeferred = GlobalScope.async {
                    val baseUrl = EnvironmentProvider.current().baseUrl
                    val requestUrl = "$baseUrl/identities"
                    val requestBuilder = apiDataSource.createRequestBuilder()
                    requestBuilder.url(requestUrl)
                    // The multipart body is built here, before the null check below, so it is
                    // built even when nothing is sent.
                    val requestBody = verificationMapper.toMultipartBody(
                            identityAccessKey = identityAccessKey,
                            countryCode = countryCode,
                            documentType = documentType,
                            dataList = imageData)
                    // The request is sent only if at least one of key, country or document type is
                    // present. If all three are null, the callback gets a null body, a null code
                    // and the flag that isSuccessful returns for null.
                    if (identityAccessKey != null || countryCode != null || documentType != null) {
                        requestBuilder.post(requestBody)
                        val request = requestBuilder.build()
                        // Safe calls treat a null response as a missing body and code, which then
                        // flow through to logging and the callback.
                        val response = apiDataSource.newCall(request)
                        val responseBody = response?.body?.byteStream()
                        val responseJsonString = apiDataSource.readStreamToString(responseBody)
                        // The log params come from logsMapper, not from the multipart body, so
                        // what is logged can differ from what was posted.
                        val params = logsMapper.toLogMap(countryCode, documentType, imageData).toMutableMap()
                        logRequest(request, params, responseJsonString, response?.code)
                        return@async Pair(responseJsonString, response?.code)
                    } else {
                        return@async Pair(null, null)
                    }
                }

                // await suspends the main-thread coroutine without blocking it until the
                // background pair is ready.
                val (responseJsonString, responseCode) = asyncDeferred.await()
                result.onResult.invoke(responseJsonString, StatusCodes.isSuccessful(responseCode), responseCode)
            }
        } else {
            result.onResult.invoke(null, false,null)
        }
    }


    /**
     * send list of resource ids to be formatted into a multipart request
     */
    override fun sendReusableResource(identityAccessKey: String?, ids: List<String>, result: ChallengeCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val asyncDeferred = GlobalScope.async {
                val baseUrl = EnvironmentProvider.current().baseUrl
                val requestUrl = "$baseUrl/identities/permit_resources"
                // The form-type builder collects the parts below; it is a separate object from the
                // OkHttp request builder made later.
                val requestBuilderPost = MultipartBody.Builder().setType(MultipartBody.FORM)

                //add ids in body
                for (resourceId in ids) {
                    // Each id becomes its own form part under the same name, so ids ["a", "b"]
                    // produce two "reused_resources" parts.
                    requestBuilderPost.addFormDataPart("reused_resources", resourceId)
                }

                if (identityAccessKey != null) {
                    requestBuilderPost.addFormDataPart("identity_access_key", identityAccessKey)
                }

                // If ids is empty and the key is null, there are no parts (OkHttp's build() would
                // throw): nothing is sent, and the listener gets a null body and a null code.
                if (ids.isEmpty() && identityAccessKey == null) return@async Pair(null, null)
                val requestBody: MultipartBody = requestBuilderPost.build()

                //create request
                val requestBuilder = apiDataSource.createRequestBuilder()
                requestBuilder.url(requestUrl)
                requestBuilder.post(requestBody)
                val request = requestBuilder.build()

                // As in completeVerification, a null response yields a null body string and a null
                // code.
                val response = apiDataSource.newCall(request)
                val responseBody = response?.body?.byteStream()
                val responseJsonString = apiDataSource.readStreamToString(responseBody)

                // Logging happens on the background coroutine before the pair is handed back to
                // the main thread.
                logReusedResources(request,
                    reusedResourceIds = ids,
                    identityAccessKey = identityAccessKey,
                    responseBody = responseJsonString,
                    responseCode = response?.code
                )
                return@async Pair(responseJsonString, response?.code)
            }

            val (responseJsonString, responseCode) = asyncDeferred.await()
            // This listener call runs on the main thread.
            result.onResult.invoke(responseJsonString, StatusCodes.isSuccessful(responseCode), responseCode)

        }
    }

    companion object Factory{
     /**
      * Wraps the private constructor; logManager still has to be set on the returned instance.
      */
     fun create(apiDataSource: ApiClient, verificationMapper: VerificationMapper, logsMapper: LogsMapper): VerificationRepositoryImpl {
         return VerificationRepositoryImpl(apiDataSource = apiDataSource, verificationMapper = verificationMapper, logsMapper = logsMapper)
    }


}

}
