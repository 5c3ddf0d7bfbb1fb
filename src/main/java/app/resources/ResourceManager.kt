package app.resources

import android.content.Context
import app.model.SelfieSettings
import java.io.File

/**
 * Screen-side access to resources: density conversion, strings, the default selfie settings and
 * the duration of a recorded video.
 */
interface ResourceManager {

    /** Converts density-independent pixels to pixels of the current display (rounded). */
    fun dpToPx(dp: Int): Int

    fun getString(context: Context, id: Int): String

    /** Duration of a video file in milliseconds, 0 when it cannot be read. */
    fun getVideoDuration(file: File): Long

    /** The selfie settings shipped with the SDK, null when they cannot be parsed. */
    fun getSelfieSettings(): SelfieSettings?
}
