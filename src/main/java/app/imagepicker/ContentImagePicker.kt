/*
 * Lets the user pick an image through the system content chooser and returns it as a File. attach
 * must supply the activity before pickImage, which stores the callback and starts the chooser. The
 * activity must forward onActivityResult so that the callback is invoked once and then cleared.
 * reset drops both references.
 */
package app.imagepicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util.FileUtils
import java.io.File

internal class ContentImagePicker private constructor(private val context: Context) : ImagePicker {

    private var activity: Activity? = null
    private var callback: ((File?) -> Unit)? = null

    override fun reset() {
        activity = null
        callback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Other request codes are ignored and leave the pending callback in place; the result code
        // is not checked, so a missing URI is the only sign of a cancelled pick.
        if (requestCode == IMAGE_PICKER_REQUEST) {
            val resultUri = intent?.data
            // if no image was selected
            if (resultUri == null) {
                callback?.invoke(null)
                callback = null
                return
            }
            // extracting the file from the result image uri
            callback?.invoke(FileUtils.getFileFromUri(context, resultUri))
            callback = null
        }
    }

    override fun pickImage(resultCallback: (File?) -> Unit) {
        val activity = activity
        if (activity == null) {
            throw RuntimeException("${this.javaClass.simpleName} not initialized :: activity is NULL")
        }
        this.callback = resultCallback

        val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
        getContentIntent.type = "image/*"
        activity.startActivityForResult(getContentIntent, IMAGE_PICKER_REQUEST)
    }

    override fun attach(activity: Activity) {
        this.activity = activity
    }

    companion object Factory {
        private const val IMAGE_PICKER_REQUEST = 1010

        fun create(context: Context): ContentImagePicker {
            return ContentImagePicker(context)
        }
    }
}
