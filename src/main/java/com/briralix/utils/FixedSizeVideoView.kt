/*
 * Measures a VideoView from the size its player reports, reading VideoView's private player field
 * by reflection on every measure pass and falling back to the normal measure on any failure.
 */
package com.briralix.utils

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class FixedSizeVideoView : VideoView {

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)

    constructor(ctx: Context) : super(ctx)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        //Get the real media player through reflection
        try {
            val videoViewClass = VideoView::class.java
            val mMediaPlayer = videoViewClass.getDeclaredField("mMediaPlayer")
            mMediaPlayer.isAccessible = true
            // A null or missing field throws here and lands in the catch.
            val videoPlayer = mMediaPlayer.get(this) as MediaPlayer

            //Get the real media player size
            val width = videoPlayer.videoWidth
            // getDefaultSize keeps this size only for an UNSPECIFIED spec; AT_MOST and EXACTLY
            // return the spec size.
            val height = videoPlayer.videoHeight

            //Control the measure
            setMeasuredDimension(View.getDefaultSize(width, widthMeasureSpec), View.getDefaultSize(height, heightMeasureSpec))
        }
        catch (e: Exception) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

    }

}
