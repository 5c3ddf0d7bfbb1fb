/*
 * Builds, but does not run, Graph API POST requests that upload an image to the
 * "me/staging_resources" endpoint. stageUri sends file Uris on to stageFile, which opens the file
 * read-only as a descriptor. Content Uris are wrapped directly. Both paths attach the resource
 * under the "file" key with an "image/png" mime type. The caller must execute the returned
 * request.
 */
package upload

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.internal.Utility
import java.io.File
import java.io.FileNotFoundException

internal object StagingUploader {
    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageUri(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        val imageFilePath = imageUri.path
        // The file branch needs a non-null path. A file Uri whose path is null falls through to
        // the content check and then to the exception.
        return if (Utility.isFileUri(imageUri) && imageFilePath != null) {
            val file = File(imageFilePath)
            stageFile(accessToken, file, callback)
        } else if (Utility.isContentUri(imageUri)) {
            val params = Bundle(1)
            val resourceUri = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
            params.putParcelable("file", resourceUri)
            GraphRequest(
                accessToken,
                "me/staging_resources",
                params,
                HttpMethod.POST,
                callback
            )
        } else {
            // Any other scheme, such as http, fails here with an unchecked FacebookException
            // rather than the declared FileNotFoundException.
            throw FacebookException("The image Uri must be either a file:// or content:// Uri")
        }
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun stageFile(accessToken: AccessToken?, file: File?, callback: GraphRequest.Callback?): GraphRequest {
        // A missing or unreadable file throws FileNotFoundException here, before any request is
        // built.
        val pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val params = Bundle(1)
        val resource = GraphRequest.ParcelableResourceWithMimeType(pfd, "image/png")
        params.putParcelable("file", resource)
        return GraphRequest(accessToken, "me/staging_resources", params, HttpMethod.POST, callback)
    }

}
