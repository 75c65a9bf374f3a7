/*
 * Bitmap helpers that decode, scale, rotate, compose, draw on and cache images. Local content is
 * decoded with BitmapFactory plus EXIF rotation below API 28 and with ImageDecoder from API 28 on.
 * Remote images come from Picasso, either through blocking get() calls or, in getCachedBitmap,
 * through an asynchronous Target. That Target writes the result to the cache directory and records
 * it, so the next request for the same url reads the file instead. The fixed pixel sizes (500,
 * 300, 160, 150) and the drawing offsets are chosen to fit each other, so changing one usually
 * means changing the others.
 */
package com.briralix.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.exifinterface.media.ExifInterface

import com.briralix.R
import com.briralix.listeners.SimpleResultListener
import com.briralix.objectbox.models.MCachedImage
import com.briralix.objectbox.providers.getCachedImage
import com.briralix.objectbox.providers.storeCachedImage
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Returns a bitmap whose longer side is at most maxSize, keeping the aspect ratio; context is only
 * used to log EXIF read failures. Below API 28 it returns null when BitmapFactory cannot decode
 * the stream. From API 28 on, sampleSize is ignored and decode errors from ImageDecoder reach the
 * caller.
 */
@Suppress("DEPRECATION")
fun resizeBitmapFromContentUri(context: Context, contentURI: Uri, contentResolver: ContentResolver,
                                sampleSize: Int = 1, maxSize: Int = 500): Bitmap? {
    if(Build.VERSION.SDK_INT < 28) {
        val options = BitmapFactory.Options()
        val input = contentResolver.openInputStream(contentURI)
        options.inSampleSize = sampleSize
        // inSampleSize lets the decoder subsample before the exact resize below, e.g. 2 decodes a
        // 4000x3000 image as 2000x1500.
        var bitmap = input.use { BitmapFactory.decodeStream(it, null, options) }
        if (bitmap != null) {
            //resize the image
            if (bitmap.height > maxSize || bitmap.width > maxSize) {
                val width: Int
                val height: Int
                // Scales so the longer side becomes maxSize: 1000x800 with maxSize 500 gives
                // 500x400, while a square or taller image takes the else branch, e.g. 600x900
                // gives 333x500 after truncation.
                if (bitmap.width > bitmap.height) {
                    height = (maxSize.toDouble() / bitmap.width.toDouble() * bitmap.height.toDouble()).toInt()
                    width = maxSize
                } else {
                    width = (maxSize.toDouble() / bitmap.height.toDouble() * bitmap.width.toDouble()).toInt()
                    height = maxSize
                }
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
            }
            //fix rotation by exif info
            var rotation: Int? = null
            var inputEx: InputStream? = null
            try {
                // decodeStream consumed the first stream and use closed it, so the EXIF header is
                // read from a fresh stream.
                inputEx = contentResolver.openInputStream(contentURI)
                val ei = ExifInterface(inputEx!!)
                rotation = ei.rotationDegrees
            } catch (e: IOException) {
                context.logException(e)
            } finally {
                try {
                    inputEx?.close()
                } catch (_: IOException) { }
            }
            // Rotation stays null when reading EXIF failed, so the bitmap is kept as decoded; a
            // positive angle gives a rotated copy, and 90 or 270 swaps width and height.
            if (rotation != null && rotation > 0) {
                val matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
            return bitmap
        }
    } else {
        // The header listener runs before any pixels are decoded, so setTargetSize makes the
        // decoder produce the scaled size directly, using the same arithmetic as the branch above.
        val listener = ImageDecoder.OnHeaderDecodedListener { decoder, info, _ ->
            if (info.size.width > maxSize || info.size.height > maxSize) {
                val width: Int
                val height: Int
                if (info.size.width > info.size.height) {
                    height = (maxSize.toDouble() / info.size.width.toDouble() * info.size.height.toDouble()).toInt()
                    width = maxSize
                } else {
                    width = (maxSize.toDouble() / info.size.height.toDouble() * info.size.width.toDouble()).toInt()
                    height = maxSize
                }
                decoder.setTargetSize(width, height)
            }
        }
        val source = ImageDecoder.createSource(contentResolver, contentURI)
        return ImageDecoder.decodeBitmap(source, listener)
    }
    return null
}

/**
 * Encodes as lossless PNG, where the quality value has no effect, and returns Base64 text that
 * contains line breaks under the DEFAULT flag.
 */
@Suppress("unused")
fun bitmapToBase64(bitmap: Bitmap): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
    val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}

/**
 * Blocking Picasso load, so it must run off the main thread. The image is center-cropped to
 * 500x500 and, when centerAndCrop is true, also passed through PicassoCircleTransform; any failure
 * is logged and returned as null.
 */
fun loadBitmapFromUrl(context: Context, url: String, centerAndCrop: Boolean = true): Bitmap? =
    try {
        if (centerAndCrop) {
            Picasso.get().load(url).centerCrop().resize(500, 500).transform(
                PicassoCircleTransform()).get()
        } else {
            Picasso.get().load(url).centerCrop().resize(500, 500).get()
        }
    } catch (e: Exception) {
        context.logException(e)
        null
    }

/**
 * Blocking composition of a 500x500 background with a 160x160 user image in its lower right,
 * framed by a ring whose color depends on inZone. Picasso load errors are thrown to the caller,
 * and a null background gives null.
 */
@Throws(IOException::class)
fun addOverlayInOut(context: Context, url: String, urlUser: String, inZone: Boolean): Bitmap? {

    val backgroundBitmap = Picasso.get().load(url).centerCrop().resize(500, 500)
        .transform(PicassoCircleTransform()).get() ?: return null

    val overlayBitmap = Picasso.get().load(urlUser).centerCrop().resize(160, 160)
        .transform(PicassoCircleTransform()).get()

    val src = backgroundBitmap
    val dest = Bitmap.createBitmap(500, 500, src.config)
    val canvas = Canvas(dest)
    canvas.drawBitmap(src, 0f, 0f, null)

    //draw ring
    val paint2 = Paint()
    paint2.color = if (!inZone) {
        ResourcesCompat.getColor(context.resources, R.color.hellGray, null)
    } else {
        ResourcesCompat.getColor(context.resources, R.color.dnInZoneRing, null)
    }
    paint2.strokeWidth = 30f
    paint2.style = Paint.Style.STROKE
    // The ring is centered at 375,375 with radius 110 and a 30-pixel stroke, so it covers radii 95
    // to 125 around the 80-radius user image.
    canvas.drawCircle(375f, 375f, 110f, paint2)

    val paint = if (!inZone) {
        val t = Paint()
        t.alpha = 153
        t
    } else {
        null
    }
    // Drawn at 295,295, the 160-pixel image is centered on 375,375 like the ring; outside the
    // zone, alpha 153 of 255 shows it at 60 percent opacity.
    canvas.drawBitmap(overlayBitmap, 295f, 295f, paint)
    return dest
}

/**
 * Fills a 500x500 bitmap with color and draws the foreground drawable at 100,100 as a 300x300
 * image, leaving a 100-pixel margin on every side. One paint draws both, so any alpha in color
 * also fades the foreground. If the resource yields no drawable, the result stays fully
 * transparent.
 */
fun drawDefaultZoneImg(context: Context, color: Int, foregroundResourceId: Int): Bitmap {
    val result = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    ResourcesCompat.getDrawable(context.resources, foregroundResourceId, null)?.let {
        // For a BitmapDrawable the 300x300 request is ignored, and its own bitmap is drawn at its
        // native size.
        drawableToBitmap(it, 300, 300)?.let { overlay ->
            Paint().apply {
                style = Paint.Style.FILL
                this.color = color
                canvas.drawRect(Rect(0, 0, 500, 500), this)
                canvas.drawBitmap(overlay, 100f, 100f, this)
            }
        }
    }
    return result
}

/**
 * Draws a red horizontal arrow on a mutable ARGB_8888 copy, leaving source unchanged; null input
 * gives null. The shaft runs from x 0 to 250 at y 250 with a 50-pixel stroke.
 */
fun addArrowRight(source: Bitmap?): Bitmap? {
    if (source == null)
        return null

    val width = 250f
    // atan2(0, 250) is 0, so the arrow points right along the x axis.
    val angle = atan2(0f, width).toFloat()

    val result = source.copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(result)

    Paint().apply {
        strokeWidth = 50f
        color = Color.RED

        canvas.drawLine(0f, 250f, width, 250f, this)

        // Draw arrow
        val arrowSize = 100f
        // 100 degrees converted to radians, about 1.745, is the full opening angle of the head.
        val arrowAngle = (arrowSize * PI / 180f).toFloat()
        Path().apply {
            fillType = Path.FillType.EVEN_ODD
            moveTo(width, 250f)
            // With angle 0, the two back corners lie 100 pixels from the tip at plus and minus 50
            // degrees: about (185.7, 326.6) and (185.7, 173.4).
            lineTo(width - cos(angle - arrowAngle / 2f) * arrowSize,
                250f - sin(angle - arrowAngle / 2f) * arrowSize)
            lineTo(width - cos(angle + arrowAngle / 2f) * arrowSize,
                250f - sin(angle + arrowAngle / 2f) * arrowSize)
            close()
        }.let { path ->
            canvas.drawPath(path, this)
        }
    }
    return result
}

/**
 * The view must already be laid out, because createBitmap throws for a zero width or height.
 */
fun takeScreenShot(view: View): Bitmap {
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    return bitmap
}

@Suppress("unused")
fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
    val bytes = ByteArrayOutputStream()
    inImage.compress(Bitmap.CompressFormat.JPEG,100, bytes)
    val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
    return Uri.parse(path)
}

/**
 * A BitmapDrawable returns its own bitmap, so drawing on the result changes the drawable. Other
 * drawables are rendered at their intrinsic size, which must be positive: a drawable without one
 * reports -1, and createBitmap then throws.
 */
fun drawableToBitmap(drawable: Drawable): Bitmap {
    if (drawable is BitmapDrawable)
        return drawable.bitmap

    return Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888).apply {
        val canvas = Canvas(this)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
    }
}

/**
 * Renders into a width x height bitmap instead of the intrinsic size; a null drawable gives a
 * transparent bitmap of that size.
 */
fun drawableToBitmap(drawable: Drawable?, width: Int, height: Int): Bitmap {
    if (drawable is BitmapDrawable)
        return drawable.bitmap

    return Bitmap.createBitmap(width, height,
        Bitmap.Config.ARGB_8888).apply {
        val canvas = Canvas(this)
        drawable?.setBounds(0, 0, canvas.width, canvas.height)
        drawable?.draw(canvas)
    }
}

@Suppress("unused")
fun bitmapToDrawable(context: Context, bitmap: Bitmap?): Drawable? =
    if (bitmap != null)
        BitmapDrawable(context.resources, bitmap)
    else
        null

// Picasso keeps a Target only weakly: each stays here until its load has answered, so a garbage
// collection during the load cannot drop the listener (a widget would stay "updating").
private val loadingTargets = mutableSetOf<Target>()

/**
 * Delivers the image for url through the listener. It answers synchronously from the cached file
 * when that file exists and decodes, and otherwise asynchronously after a 150x150 circular Picasso
 * load. A missing or undecodable cached file falls through to a fresh download.
 */
@Suppress("unused")
fun getCachedBitmap(context: Context, url: String, simpleResultListener: SimpleResultListener<Bitmap?>)
{
    url.getCachedImage()?.let { cached ->
        BitmapFactory.decodeFile(cached.localPath)?.let {
            simpleResultListener.onResult(it)
            return
        }
    }
    val t = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
            // Removed first, so the target is released even if writing the cache fails.
            loadingTargets.remove(this)
            try {
                //write locally
                val name = getCustomString(16)
                val file = File(context.cacheDir, name)
                file.createNewFile()
                val bos = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.PNG, 0, bos)
                val bitmapData: ByteArray = bos.toByteArray()
                FileOutputStream(file).use { fos ->
                    fos.write(bitmapData)
                    fos.flush()
                }

                //remember location
                MCachedImage(url = url, localPath = file.absolutePath).apply {
                    storeCachedImage()
                }
            } catch (e: Exception) {
                context.logException(e)
            }
            simpleResultListener.onResult(bitmap)
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            // A failed load is reported as null and nothing is cached, so the next call tries the
            // download again.
            loadingTargets.remove(this)
            simpleResultListener.onResult(null)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) { }
    }

    // Added before into(), so the target is strongly held for the whole load.
    loadingTargets.add(t)
    Picasso.get().load(url).resize(150, 150).centerCrop().transform(
        PicassoCircleTransform()).into(t)
}
