package app.image

import android.graphics.Bitmap

/** Loads images (the customer's logo) from URLs and keeps the loaded ones in memory. */
interface ImageLoader {

    /** True when the image of this URL is already loaded. */
    fun isLoaded(url: String?): Boolean

    /**
     * Loads the image of [url] off the main thread and hands it to [onLoaded] on the main thread;
     * null when the URL is empty or the image cannot be loaded.
     */
    fun load(url: String?, onLoaded: (Bitmap?) -> Unit)
}
