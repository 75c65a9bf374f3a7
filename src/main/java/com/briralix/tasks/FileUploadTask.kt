/*
 * Each call to run() starts a new thread and sends a PUT whose body is ProgressRequestBody, then
 * turns the response into one onSuccess or onFail call posted through mainHandler.
 * ProgressRequestBody reads the file while OkHttp writes the request, and posts each change in
 * whole percent to progressListener through the same handler. A non-2xx response and any thrown
 * exception both end in onFail: the first with the HTTP code, the second with the exception
 * message.
 */
package com.briralix.tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.briralix.listeners.SimpleProgressListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio
import java.io.File

/**
 * Uploads the file with an HTTP PUT to the signed uploadUrl. The transfer runs on its own thread;
 * progress (in %) and the result are delivered on the main thread. On success the listener gets
 * the uploaded object's URL (uploadUrl without its signing query).
 */
class FileUploadTask(
    private val context: Context,
    private val file: File,
    private val mimeType: String,
    private val progressListener: SimpleProgressListener?,
    private val listener: SimpleSuccessFailureResultListener,
    private val uploadUrl: String
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun run() {
        Thread {
            try {
                val request = Request.Builder().url(uploadUrl).put(ProgressRequestBody()).build()
                OkHttpClient().newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // Drops everything from the first '?', so host/a.png?sig=x gives
                        // host/a.png; a URL without '?' is returned whole.
                        val url = uploadUrl.substringBefore('?')
                        mainHandler.post { listener.onSuccess(url) }
                    } else {
                        logToConsole(context, "Upload of ${file.name} failed: HTTP ${response.code()}")
                        mainHandler.post { listener.onFail("HTTP ${response.code()}") }
                    }
                }
            } catch (e: Exception) {
                logException(context, e)
                mainHandler.post { listener.onFail(e.message) }
            }
        }.start()
    }

    private inner class ProgressRequestBody : RequestBody() {
        override fun contentType(): MediaType? = MediaType.parse(mimeType)

        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = file.length()
            var sent = 0L
            var lastProgress = -1
            Okio.source(file).use { source ->
                val buffer = okio.Buffer()
                while (true) {
                    // Copies at most 8192 bytes per round; -1 marks the end of the file.
                    val read = source.read(buffer, 8192)
                    if (read == -1L) break
                    sink.write(buffer, read)
                    sent += read
                    // Integer percent of bytes sent: with 20000 bytes in total, the first 8192
                    // bytes give 40, the next chunk gives 81, and the last gives 100.
                    val progress = if (total > 0) (sent * 100 / total).toInt() else 100
                    // Only changed values are posted, so the listener sees each percent at most
                    // once per write.
                    if (progress != lastProgress && progressListener != null) {
                        lastProgress = progress
                        mainHandler.post { progressListener.onProgress(progress) }
                    }
                }
            }
        }
    }
}
