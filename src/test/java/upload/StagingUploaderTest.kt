/*
 * Checks the requests that StagingUploader builds without sending them. Each staged request is a
 * POST to me/staging_resources whose "file" parameter holds the resource with MIME type image/png.
 * A file URI is opened into a ParcelFileDescriptor, and a content URI is passed on as the URI
 * itself. A missing file throws FileNotFoundException before any request is built, and an https
 * URI is refused with FacebookException.
 */
package upload

import android.net.Uri
import android.os.ParcelFileDescriptor
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import java.io.File
import java.io.FileNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StagingUploaderTest {

    /**
     * Holds the checks shared by every staged request and hands back the resource so that each
     * test can inspect what it wraps.
     */
    private fun staged(request: GraphRequest): GraphRequest.ParcelableResourceWithMimeType<*> {
        assertEquals("me/staging_resources", request.graphPath)
        assertEquals(HttpMethod.POST, request.httpMethod)
        val resource = request.parameters.getParcelable<GraphRequest.ParcelableResourceWithMimeType<*>>("file")!!
        assertEquals("image/png", resource.mimeType)
        return resource
    }

    @Test
    fun fileAndContentUrisAreStagedAsPngPosts() {
        // The file is named .jpg, yet the staged resource is still checked for image/png.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertTrue(staged(StagingUploader.stageUri(null, Uri.fromFile(file), null)).resource is ParcelFileDescriptor)

        val content = Uri.parse("content://media/external/images/1")
        assertEquals(content, staged(StagingUploader.stageUri(null, content, null)).resource)
    }

    @Test(expected = FileNotFoundException::class)
    fun missingFileFailsBeforeAnyRequest() {
        StagingUploader.stageFile(null, File("/nonexistent/photo.png"), null)
    }

    @Test(expected = FacebookException::class)
    fun otherUrisAreRefused() {
        StagingUploader.stageUri(null, Uri.parse("https://example.org/a.png"), null)
    }
}
