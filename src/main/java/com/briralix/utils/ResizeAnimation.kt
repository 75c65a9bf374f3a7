/*
 * On each frame, sets the view's layout height by straight-line interpolation and asks for a new
 * layout pass.
 */
package com.briralix.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Animates the view's height from startHeight to targetHeight.
 */
class ResizeAnimation(
    private val view: View,
    private val targetHeight: Int,
    private val startHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        // Going from 100 to 300 px, at interpolatedTime 0.5 the height is 200; toInt drops any
        // fraction.
        view.layoutParams.height = (startHeight + (targetHeight - startHeight) * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
