/*
 * Downloads images with OkHttp on one background thread and decodes them with BitmapFactory. Each
 * decoded bitmap is kept in a map keyed by URL for the lifetime of the instance. Every outcome
 * (blank URL, cache hit, download or failure) reaches the callback through a main-thread Handler,
 * so the callback never runs inside load itself.
 */
package app.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import app.image.ImageLoader
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ImageLoaderImpl private constructor() : ImageLoader {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    /**
     * One thread runs downloads one after another in call order; two loads of an uncached URL
     * queued together each download it.
     */
    private val worker: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cache = ConcurrentHashMap<String, Bitmap>()

    companion object Factory {
        fun create(): ImageLoaderImpl = ImageLoaderImpl()
    }

    override fun isLoaded(url: String?): Boolean = !url.isNullOrBlank() && cache.containsKey(url)

    override fun load(url: String?, onLoaded: (Bitmap?) -> Unit) {
        if (url.isNullOrBlank()) {
            // Even the null result is posted, so the callback stays asynchronous in every case.
            mainHandler.post { onLoaded(null) }
            return
        }
        cache[url]?.let { bitmap ->
            mainHandler.post { onLoaded(bitmap) }
            return
        }
        worker.execute {
            val bitmap = download(url)
            // Failed downloads are not cached, so a later load of the URL tries again.
            if (bitmap != null) cache[url] = bitmap
            mainHandler.post { onLoaded(bitmap) }
        }
    }

    private fun download(url: String): Bitmap? = try {
        // use closes the response; a non-2xx code, a missing body or bytes BitmapFactory cannot
        // decode all give null.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) null
            else response.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        }
    } catch (e: Exception) {
        // A bad URL or a network failure leaves the logo out.
        null
    }
}
