package app.cache

import android.content.Context

import java.io.File
import java.util.UUID

/**
 * Provides files with random names in the app cache directory.
 */
object TempFileCreator {

    /**
     * Returns a file with a random name in the cache directory of the given context.
     * The file itself is not created on disk.
     *
     * @param context The Context whose cache directory is used.
     * @return The file in the cache directory.
     */
    fun createRandomCacheFile(context: Context): File {
        // A random UUID name keeps separate callers from colliding in the shared cache directory.
        // Nothing is written until the caller opens the file.
        val fileName = UUID.randomUUID().toString()
        val fileDir = context.cacheDir
        return File(fileDir, fileName)
    }
}
