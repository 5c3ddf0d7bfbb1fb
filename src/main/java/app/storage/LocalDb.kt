/*
 * Contract for reading and writing a text store and saving images to files.
 */
package app.storage

import android.graphics.Bitmap
import java.io.File

interface LocalDb {

    fun readDb(onRead: (String?) -> Unit)

    fun createImageFile(): File

    fun saveBitmap(bitmap: Bitmap, fileName: String): String

    fun writeDb(text: String?)
}
