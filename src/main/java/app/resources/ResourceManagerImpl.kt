/*
 * Resolves resources against the application context. It converts dp to pixels, looks up strings
 * on the given context, reads a video's duration with MediaMetadataRetriever and parses the selfie
 * settings from a raw resource. logManager must be assigned before getSelfieSettings runs or
 * getVideoDuration catches an error, or the lateinit access throws.
 */
package app.resources

import android.content.Context
import android.media.MediaMetadataRetriever
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.SelfieSettings
import com.velvefen.passbase_sdk.R
import java.io.File
import kotlin.math.roundToInt

class ResourceManagerImpl private constructor(private val appContext: Context) : ResourceManager {

    /** Set once the log manager exists (ComponentRegistry). */
    lateinit var logManager: VerificationEventLogger

    companion object Factory {
        fun create(context: Context): ResourceManagerImpl = ResourceManagerImpl(context.applicationContext ?: context)
    }

    /**
     * Example: 16 dp at density 2.75 is 44.0, so 44 px; 3 dp at density 1.5 is 4.5, which
     * roundToInt makes 5.
     */
    override fun dpToPx(dp: Int): Int = (dp * appContext.resources.displayMetrics.density).roundToInt()

    override fun getString(context: Context, id: Int): String = context.getString(id)

    override fun getVideoDuration(file: File): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            // Missing or non-numeric duration metadata also gives 0.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            logManager.sendMessage("video duration of ${file.name} not readable: ${e.message}", LogLevel.WARNING)
            0L
        } finally {
            // A failing release is swallowed, so it cannot replace the returned duration.
            try { retriever.release() } catch (ignored: Exception) {}
        }
    }

    override fun getSelfieSettings(): SelfieSettings? {
        // use closes the reader even when reading fails.
        val raw = appContext.resources.openRawResource(R.raw.pb_selfie_settings).bufferedReader().use { it.readText() }
        return SelfieSettings.parse(raw, logManager)
    }
}
