package app.init

import android.content.Context
import app.util.FileUtils

/**
 * Process start work done before the component graph is built: the SDK's storage and temporary
 * folders are created, so the local data source and the file helpers find them.
 */
object SdkInitializer {
    fun init(context: Context) {
        FileUtils.init(context)
    }
}
