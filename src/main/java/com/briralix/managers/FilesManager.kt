/*
 * Uploads local files through a two-step signed-URL flow and also downloads and saves images. Each
 * upload function first asks the files connector for a signed upload URL. Public storage sends a
 * sub-path with the request, and private storage sends the MIME type and file name. Inside that
 * call's success callback, a FileUploadTask sends the file to the returned URL. The caller's
 * listener gets readUrl from the first answer on success, or the task's error on failure.
 */
package com.briralix.managers

import android.content.Context
import android.graphics.Bitmap
import com.briralix.listeners.SimpleProgressListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.retrofit.connectors.RetrofitConnectors
import com.briralix.retrofit.listener.MyCallback
import com.briralix.retrofit.models.RfPostDeviceObjectData
import com.briralix.retrofit.models.RfServerAnswer
import com.briralix.retrofit.models.RfUploadDataMimeType
import com.briralix.retrofit.models.RfUploadUrlAnswer
import com.briralix.tasks.DownloadImageTask
import com.briralix.tasks.FileUploadTask
import com.briralix.utils.logException
import com.briralix.utils.logToConsole
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * subPath and mimeType go only into the URL request, and the File itself is used only by
 * FileUploadTask once the URL answer has arrived.
 */
fun uploadFileToPublicStorage(mimeType: String, context: Context, file: File, subPath: String, simpleProgressListener: SimpleProgressListener?, simpleSuccessFailureResultListener: SimpleSuccessFailureResultListener){

    val call = RetrofitConnectors.getMFilesConnector(context).generateSignedUploadURLForPublicStorage(
        RfUploadDataMimeType(
            context,    mimeType,    subPath) )

    call.enqueue(object : MyCallback<RfServerAnswer<RfUploadUrlAnswer>>(context)
    {
        override fun onSuccess(t: RfServerAnswer<RfUploadUrlAnswer>?) {
            val uploadUrl = t?.data?.uploadUrl
            logToConsole(context, "UPLOAD URL: $uploadUrl")

            val uploadTask = FileUploadTask(  context,   file,   mimeType, simpleProgressListener,
                object : SimpleSuccessFailureResultListener {
                    override fun onSuccess(result: String?) {
                        // The task's own result string is dropped and replaced with readUrl from
                        // the signed-URL answer t, which this listener captures from the enclosing
                        // onSuccess.
                        simpleSuccessFailureResultListener.onSuccess(t?.data?.readUrl)
                    }

                    override fun onFail(error: String?) {
                        simpleSuccessFailureResultListener.onFail(error )
                    }

                },
                t?.data?.uploadUrl!!
            )
            uploadTask.run()
        }


    })
}

/**
 * Differs from the public variant only in the request body: the file's own name is sent with the
 * MIME type instead of a caller-supplied sub-path, while the callback handling is the same.
 */
fun uploadFileToPrivateStorage(mimeType: String, context: Context, file: File,  simpleProgressListener: SimpleProgressListener?, simpleSuccessFailureResultListener: SimpleSuccessFailureResultListener){


    val call = RetrofitConnectors.getMFilesConnector(context).generateSignedUploadURLForPrivateStorage(
        RfPostDeviceObjectData(
            context,
        MimeTypeAndFileName(
            mimeType,
            file.name
        )
    ) )

    call.enqueue(object : MyCallback<RfServerAnswer<RfUploadUrlAnswer>>(context)
    {
        override fun onSuccess(t: RfServerAnswer<RfUploadUrlAnswer>?) {
            val uploadUrl = t?.data?.uploadUrl
            logToConsole(context, "UPLOAD URL: $uploadUrl")

            val uploadTask = FileUploadTask(  context,   file,   mimeType, simpleProgressListener,
                object : SimpleSuccessFailureResultListener {
                    override fun onSuccess(result: String?) {
                        simpleSuccessFailureResultListener.onSuccess(t?.data?.readUrl)
                    }

                    override fun onFail(error: String?) {
                        simpleSuccessFailureResultListener.onFail(error )

                    }

                },
                t?.data?.uploadUrl!!
            )
            uploadTask.run()
        }


    })
}

fun downloadImageFile(url: String ,
                    filename: String,
                      simpleSuccessFailureResultListener: SimpleSuccessFailureResultListener
      ) {
    // Only starts the task and returns at once; the outcome reaches the listener later, and
    // filename is handed to the task together with that listener.
    DownloadImageTask( simpleSuccessFailureResultListener, filename).execute(url)

}

/**
 * filename is opened directly by FileOutputStream, so it must be a usable path, not a name
 * resolved against context; context serves only to log a failure.
 */
fun saveImageToFile(context: Context,
                    bitmap: Bitmap,
                    filename: String,
                    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
                    quality: Int = 100
) {
    try {
        // use closes the stream even if compress throws. With the PNG default the quality value
        // has no effect, because PNG is lossless.
        FileOutputStream(filename).use { out ->
            bitmap.compress(format, quality, out)
        }
    } catch (e: IOException) {
        // Only IOException, such as an unwritable path, is caught and logged here; any other
        // exception reaches the caller.
        logException(context, e)
        e.printStackTrace()
    }
}
