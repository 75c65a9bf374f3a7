/*
 * Lets a user pick an image from the gallery or the camera, optionally crop it to a square, then
 * shrink and re-encode it, save it to a file in the app's files directory and pass that file to
 * the upload routine. pickAnImage shows the source dialog, and each choice launches an activity
 * for result. The host activity must pass every result to processActivityResult, which routes
 * gallery, camera and crop results by request code. When cropping is on, the crop result comes
 * back through the same function a second time before processImageResultUri runs. Camera photos go
 * to a file whose path is kept both in filepathCamera and in shared preferences.
 */
package com.briralix.managers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.Html
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.briralix.R
import com.briralix.dialogs.PermissionDialog
import com.briralix.dialogs.SelectImageSourceDialog
import com.briralix.listeners.GalleryCameraSelectorListener
import com.briralix.listeners.SimpleOnCompleteListener
import com.briralix.listeners.SimpleSuccessFailureResultListener
import com.briralix.utils.logException
import com.briralix.utils.resizeBitmapFromContentUri
import com.facebook.shimmer.ShimmerFrameLayout
import com.theartofdev.edmodo.cropper.CropImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

const val GOOD_IMAGE_QUALITY = 80
const val MAX_WIDTH_HEIGHT_GOOD_QUALITY = 2000
/**
 * Request codes that processActivityResult compares to tell gallery, camera and crop results
 * apart.
 */
const val PICK_IMAGE_FROM_GALLERY = 10002
const val PICK_IMAGE_FROM_CAMERA = 10001
/**
 * Set by createImageFile. It is null again in a freshly started process, where the
 * shared-preferences copy is used instead.
 */
var filepathCamera: String? = null

/**
 * Each choice starts its picker first and then dismisses the dialog. The picked image arrives
 * later in the host's activity result.
 */
fun pickAnImage(activity: FragmentActivity) {
    val fm = activity.supportFragmentManager
    val newFragment = SelectImageSourceDialog()
    newFragment.attachListener(object: GalleryCameraSelectorListener{
        override fun onCameraSelected() {
            pickAnImageFromCamera(activity)
            newFragment.dismiss()
        }
        override fun onGallerySelected() {
            pickAnImageFromGallery(activity)
            newFragment.dismiss()
        }
    })
    newFragment.show(fm, "dialog")
}

fun pickAnImageFromGallery(activity: FragmentActivity) {
    val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    // The chooser lets the user choose any app that handles the pick action. The result comes back
    // under PICK_IMAGE_FROM_GALLERY.
    activity.startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE_FROM_GALLERY)
}

/**
 * Tests read access by opening a known file through the FileProvider. A SecurityException shows a
 * non-cancelable dialog asking for external storage read permission and returns false. If the file
 * is missing, openInputStream throws FileNotFoundException, which reaches the caller.
 */
@Throws(FileNotFoundException::class)
fun permissionReadStorageOk(activity: FragmentActivity): Boolean {
    // First try if we can load an example image ok
    try {
        val uri = FileProvider.getUriForFile(
            activity,
            "com.briralix.business.provider",
            File(activity.filesDir.absolutePath+"/images/FFD.jpg")
        )
        activity.contentResolver.openInputStream(uri)?.close()
        return true
    } catch (ex: SecurityException) {
        val fmIMP = activity.supportFragmentManager
        val newFragmentIMP = PermissionDialog()
        newFragmentIMP.init(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), R.string.access_external_storage_permission, 6)
        newFragmentIMP.isCancelable = false
        newFragmentIMP.show(fmIMP, "dialog")
        return false
    }
}

fun pickAnImageFromCamera(activity: FragmentActivity) {
    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // If no camera app can handle the intent, nothing happens and no result is delivered.
    if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
        // Create the File where the photo should go
        var photoFile: File? = null
        // If creating the file fails, photoFile stays null, so no camera intent is started.
        try {
            photoFile = createImageFile(activity)
        } catch (ex: IOException) {
            logException(activity, ex)
            ex.printStackTrace()
        }

        // Continue only if the File was successfully created
        if (photoFile != null) {
            val photoURI: Uri = FileProvider.getUriForFile(
                activity,
                "com.briralix.business.provider",
                photoFile
            )

            // The camera writes the full image to this file. That is why the camera branch below
            // rebuilds the URI from the remembered path instead of reading it from the result intent.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // If a SecurityException is thrown here, a non-cancelable dialog asks for the camera
            // permission instead of starting the camera.
            try {
                activity.startActivityForResult(takePictureIntent, PICK_IMAGE_FROM_CAMERA)
            }catch (ex: SecurityException) {
                val fmIMP = activity.supportFragmentManager
                val newFragmentIMP = PermissionDialog()
                newFragmentIMP.init(arrayOf(Manifest.permission.CAMERA), R.string.access_camera_permission_alt, 5, R.drawable.ic_camera)
                newFragmentIMP.isCancelable = false
                newFragmentIMP.show(fmIMP, "dialog")
            }
        }
    }
}

/**
 * Must receive the host's onActivityResult arguments. A gallery result with no URI, and cancelled
 * gallery or camera results, return without calling the listener. A failed or cancelled crop and
 * any unknown request code report onSuccess(null).
 */
fun processActivityResult(requestCode: Int,
                          resultCode: Int,
                          data: Intent?,
                          crop: Boolean,
                          activity: FragmentActivity,
                          shimmer_view_container: ShimmerFrameLayout?,
                          subPath: String,
                          simpleSuccessFailureResultListener: SimpleSuccessFailureResultListener,
                          onStartProcessing: SimpleOnCompleteListener? = null) {
    when {
        requestCode == PICK_IMAGE_FROM_GALLERY -> {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    if (data?.data == null) {
                        return
                    }
                    onStartProcessing?.onComplete()
                    shimmer_view_container?.showShimmer(true)

                    val contentURI = data.data
                    try {
                        if (crop) {
                            // Cropping starts another activity, and its result reaches this
                            // function again under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                            startCropActivity(activity, contentURI!!)
                        } else {
                            processImageResultUri(contentURI!!, activity, subPath, simpleSuccessFailureResultListener)
                        }
                    } catch (ex: SecurityException) {
                        val fmIMP = activity.supportFragmentManager
                        val newFragmentIMP = PermissionDialog()
                        newFragmentIMP.init(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), R.string.access_external_storage_permission, 6)
                        newFragmentIMP.isCancelable = false
                        newFragmentIMP.show(fmIMP, "dialog")
                    }
                }
                Activity.RESULT_CANCELED -> {}
            }
        }
        requestCode == PICK_IMAGE_FROM_CAMERA -> {
            when(resultCode) {
                Activity.RESULT_OK -> {
                    shimmer_view_container?.showShimmer(true)
                    onStartProcessing?.onComplete()
                    // If both the in-memory path and the saved preference are null, the !! throws
                    // a NullPointerException.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        activity,
                        "com.briralix.business.provider",
                        File(filepathCamera ?: activity.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("FILEPATH_CAMERA", null)!!)
                    )
                    if (crop) {
                        startCropActivity(activity, photoURI)
                    } else {
                        processImageResultUri(photoURI, activity, subPath, simpleSuccessFailureResultListener)
                    }
                }
                Activity.RESULT_CANCELED -> {}
            }
        }
        requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    onStartProcessing?.onComplete()
                    shimmer_view_container?.showShimmer(true)
                    // Successfully cropped an image
                    val resultUri = result.uri
                    processImageResultUri(resultUri, activity, subPath, simpleSuccessFailureResultListener)
                }
                else -> {
                    simpleSuccessFailureResultListener.onSuccess(null)
                }
            }
        }
        else -> {
            simpleSuccessFailureResultListener.onSuccess(null)
        }
    }
}


fun startCropActivity(activity: FragmentActivity, contentURI: Uri) {
        // Hex colour without the alpha byte
        val color = Integer.toHexString(ResourcesCompat.getColor(activity.resources, R.color.dnPrimary, null)).substring(2)
        val text = activity.getString(R.string.crop_and_continue)
    // Opens the crop screen with a 2:2 (square) aspect ratio and zero initial window padding, and
    // tints the menu button text and icons with the primary colour. Its result returns to the
    // activity's onActivityResult.
    CropImage.activity(contentURI)
            .setInitialCropWindowPaddingRatio(0f)
            .setAspectRatio(2, 2)
            .setCropMenuCropButtonTitle(
                Html.fromHtml(
                    "<font color='#$color'>$text</font>"
                )
            )
            .setActivityMenuIconColor(
                ResourcesCompat.getColor(activity.resources, R.color.dnPrimary, null)
            )
            .start(activity)
}

fun processImageResultUri(resultUri: Uri, activity: FragmentActivity, subPath: String, simpleSuccessFailureResultListener: SimpleSuccessFailureResultListener) {
    val context: Context = activity
    val contentResolver = activity.contentResolver
    // Passes MAX_WIDTH_HEIGHT_GOOD_QUALITY (2000) to resizeBitmapFromContentUri. If that returns
    // null, nothing is saved or uploaded.
    val thumbnail = resizeBitmapFromContentUri(
            context,
            resultUri,
            contentResolver,
            1,
            MAX_WIDTH_HEIGHT_GOOD_QUALITY
    )

    if (thumbnail != null) {
        // A provider that reports no type is treated as JPEG. Only "image/png" keeps PNG encoding,
        // and any other type, such as "image/webp", is encoded as JPEG at GOOD_IMAGE_QUALITY (80).
        val mimeType = activity.contentResolver.getType(resultUri) ?: "image/jpeg"
        val bitmapCompressFormat = when(mimeType) {
            "image/png" -> {Bitmap.CompressFormat.PNG}
            else -> {Bitmap.CompressFormat.JPEG}
        }
        uploadLocalImageToServerAndShow(context,
                mimeType,
                thumbnail,
                subPath,
                bitmapCompressFormat,
                GOOD_IMAGE_QUALITY,
                simpleSuccessFailureResultListener)
    }
}

/**
 * Writes the bitmap to a file in the app's files directory named by the current time in
 * milliseconds. It then passes that file, the mime type and subPath to uploadFileToPublicStorage
 * along with the listener. Bitmap.compress ignores quality for PNG.
 */
fun uploadLocalImageToServerAndShow(
        applicationContext: Context,
        mimeType: String,
        image: Bitmap,
        subPath: String,
        format: Bitmap.CompressFormat,
        quality: Int,
        simpleSuccessFailureResultListener: SimpleSuccessFailureResultListener) {
    val androidAppTempFileDir = applicationContext.filesDir.absolutePath
    // The file name is only the millisecond count, with no extension.
    val absolutePathInTmpDir = androidAppTempFileDir + "/" + Date().time
    saveImageToFile(applicationContext, image, absolutePathInTmpDir, format, quality)
    uploadFileToPublicStorage(mimeType, applicationContext, File(absolutePathInTmpDir), subPath, null, simpleSuccessFailureResultListener)
}

/**
 * Encodes the bitmap as JPEG at full quality into memory. It then inserts the bitmap into the
 * shared image collection under a name made of the millisecond count plus ".jpg", and parses the
 * returned string as a URI.
 */
fun getImageUri(inContext: Context?, inImage: Bitmap): Uri {
    val bytes = ByteArrayOutputStream()
    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
    val path = MediaStore.Images.Media.insertImage(inContext?.contentResolver, inImage, Date().time.toString()+".jpg", null)
    return Uri.parse(path)
}

/**
 * Creates the empty file the camera writes to under filesDir/images, creating the folder if
 * needed. createTempFile adds a unique part between the prefix and the ".jpg" suffix, so two calls
 * in the same second still give different files.
 */
@Throws(IOException::class)
private fun createImageFile(activity: FragmentActivity): File {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val imageFileName = "JPEG_" + timeStamp + "_"
    val storageDir = File(activity.filesDir.absolutePath + "/images/")
    storageDir.mkdirs()
    return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
    ).apply {
        // Remember the path for handling the camera result, also in a process started anew
        filepathCamera = absolutePath
        activity.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit().putString("FILEPATH_CAMERA", absolutePath).apply()
    }
}
