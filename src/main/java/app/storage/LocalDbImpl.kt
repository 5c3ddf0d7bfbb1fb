/*
 * Reads a text blob from a fixed file in the storage directory, creating that file on construction
 * if it is missing. Because of that, readDb gives an empty string on a fresh install, and null
 * only when reading throws. writeDb writes through the app's private file output under the same
 * file name and skips null or empty text. A failed write is reported to logManager, which must be
 * set before that happens.
 */
package app.storage

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import app.util.FileUtils
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LocalDbImpl private constructor(private val appContext: Context) : LocalDb {

    // Factory method
    companion object Factory {
        fun create(context: Context): LocalDbImpl {
            return LocalDbImpl(context)
        }
    }

    // Dependencies
    lateinit var logManager: VerificationEventLogger

    // Properties
    private val dbFile: File

    init {
        dbFile = File(FileUtils.getStorageDir(appContext), "db_customization.db")
        if (!dbFile.exists()) {
            dbFile.createNewFile()
        }
    }

    override fun readDb(onRead: (String?) -> Unit) {
        readFile(dbFile, onRead)
    }

    private fun readFile(file: File, onRead: (String?) -> Unit) {
        try {
            val result = StringBuilder()
            val reader = BufferedReader(FileReader(file))
            reader.use {
                var line = reader.readLine()
                while (line != null) {
                    // Lines are joined without separators, so line breaks in the stored text are
                    // lost.
                    result.append(line)
                    line = reader.readLine()
                }
                reader.close()
            }
            onRead(result.toString())
        } catch (e: Exception) {
            onRead(null)
        }
    }

    override fun createImageFile(): File {
        // The millisecond timestamp, together with createTempFile's own suffix, keeps file names
        // distinct; storageDir is null when external storage is unavailable.
        val timeStamp: String = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.US).format(Date())
        val storageDir: File? = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    override fun saveBitmap(bitmap: Bitmap, fileName: String): String {
        val file = File(FileUtils.getStorageDir(appContext), fileName)
        val fOut = FileOutputStream(file.absolutePath)
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
        fOut.close()
        return file.absolutePath
    }

    override fun writeDb(text: String?) {
        writeFile(text, dbFile)
    }

    private fun writeFile(text: String?, file: File) {
        if (text == null || text.isEmpty()) {
            return
        }

        try {
            // MODE_PRIVATE replaces any existing content rather than appending to it.
            val outputStreamWriter = OutputStreamWriter(appContext.openFileOutput(file.name, Context.MODE_PRIVATE))
            outputStreamWriter.write(text)
            outputStreamWriter.close()
        } catch (e: Exception) {
            logManager.sendMessage("LocalDB saveDB ${e.message}", LogLevel.WARNING)
        }
    }
}
