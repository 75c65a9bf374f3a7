/*
 * Builds a centred horizontal row of ImageView dots from a Builder's settings when the view is
 * constructed. startAnimation then gives each dot its own endless, reversing scale animation, with
 * start times spread across one duration. The view keeps a reference to the Builder and reads it
 * again on every startAnimation call. So changing scales or duration after build affects later
 * animations, while the dot count and sizes stay as first built.
 */
package com.briralix.utils

import android.content.Context
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes

/**
 * A row of dots that pulse one after another between minScale and maxScale. Sizes are in dp.
 */
class DotProgressBar private constructor(context: Context, private val builder: Builder) : LinearLayout(context) {

    /**
     * Holds the dots in view order, so each one's index sets its start offset.
     */
    private val dots = mutableListOf<ImageView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // dotRadius is a radius, so each square view is twice it: 4 dp at density 2 gives a 16 px
        // side.
        val size = fromDp(context, builder.dotRadius * 2)
        val margin = fromDp(context, builder.margin)
        // A numberOfDots of zero or less adds no dots, which leaves startAnimation nothing to
        // animate.
        for (i in 0 until builder.numberOfDots) {
            val dot = ImageView(context)
            dot.setBackgroundResource(builder.dotBackground)
            val params = LayoutParams(size, size)
            params.setMargins(margin, margin, margin, margin)
            addView(dot, params)
            dots.add(dot)
        }
    }

    fun startAnimation() {
        dots.forEachIndexed { index, dot ->
            val animation = ScaleAnimation(
                builder.minScale, builder.maxScale, builder.minScale, builder.maxScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
            // With the defaults of 1000 ms and 3 dots, the offsets are 0, 333 and 666 ms;
            // coerceAtLeast only keeps the divisor from being zero.
            animation.duration = builder.animationDuration.toLong()
            animation.repeatMode = Animation.REVERSE
            // REVERSE with INFINITE makes each dot grow to maxScale and shrink back again, without
            // end, until its animation is cleared.
            animation.repeatCount = Animation.INFINITE
            // Each dot starts a little later than the previous one, so the pulse runs along the row.
            animation.startOffset = builder.animationDuration.toLong() * index / builder.numberOfDots.coerceAtLeast(1)
            dot.startAnimation(animation)
        }
    }

    /**
     * Defaults are three dots of 4 dp radius, no margin, 1000 ms, and scaling from 0.5 to 1. A
     * dotBackground of 0 gives the dots no drawable.
     */
    class Builder {
        internal var margin = 0
        internal var animationDuration = 1000
        internal var dotBackground = 0
        internal var maxScale = 1f
        internal var minScale = 0.5f
        internal var numberOfDots = 3
        internal var dotRadius = 4

        fun setMargin(margin: Int) = apply { this.margin = margin }
        fun setAnimationDuration(duration: Int) = apply { this.animationDuration = duration }
        fun setDotBackground(@DrawableRes background: Int) = apply { this.dotBackground = background }
        fun setMaxScale(scale: Float) = apply { this.maxScale = scale }
        fun setMinScale(scale: Float) = apply { this.minScale = scale }
        fun setNumberOfDots(number: Int) = apply { this.numberOfDots = number }
        fun setdotRadius(radius: Int) = apply { this.dotRadius = radius }

        /**
         * The same Builder instance goes into the bar, which keeps reading it afterwards.
         */
        fun build(context: Context): DotProgressBar = DotProgressBar(context, this)
    }
}
