package com.briralix.tasks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.utils.logException
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.FileOutputStream

/**
 * Downloads the image at the given URL and stores it as a PNG at filename (a full path). The
 * download runs on its own thread; the listener gets filename, or the error, on the main thread.
 */
class DownloadImageTask(
    private val listener: SimpleSuccessFailureResultListener,
    private val filename: String
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun execute(url: String) {
        Thread {
            try {
                val request = Request.Builder().url(url).build()
                val bitmap = OkHttpClient().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
                    response.body()?.byteStream()?.use { BitmapFactory.decodeStream(it) }
                } ?: throw IllegalStateException("not an image: $url")
                FileOutputStream(filename).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                mainHandler.post { listener.onSuccess(filename) }
            } catch (e: Exception) {
                logException(e)
                mainHandler.post { listener.onFail(e.message) }
            }
        }.start()
    }
}
