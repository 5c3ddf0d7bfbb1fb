package app.imagepicker

import android.app.Activity
import android.content.Intent
import java.io.File

/**
 * A simple interface that defines a contract with the underlying
 * file picker related implementations.
 */
interface ImagePicker {

    /**
     * Resets all the stored states.
     */
    fun reset()

    /**
     * Delegates the onActivityResult to the Picker implementation.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)

    /**
     * Attaches the given activity to the Picker implementation.
     */
    fun attach(activity: Activity)

    /**
     * Launches the file picker and requests the result asynchronously through the provided
     * resultCallback. In case if a file is chosen by the callback receives the picked file
     * and in case if no file is chosen the callback receives null.
     */
    fun pickImage(resultCallback: (File?) -> Unit)

}
