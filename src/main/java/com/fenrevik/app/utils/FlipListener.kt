package com.fenrevik.app.utils

import android.animation.ValueAnimator
import android.view.View

/**
 * Turns front into back around the vertical axis as an animator runs from 0 to 1: the front turns
 * away in the first half, the back turns in during the second. Reversing the animator turns back.
 */
class FlipListener(private val front: View, private val back: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        if (value < 0.5f) {
            front.rotationY = 180 * value
            front.visibility = View.VISIBLE
            back.visibility = View.GONE
        } else {
            back.rotationY = -180 * (1 - value)
            back.visibility = View.VISIBLE
            front.visibility = View.GONE
        }
    }
}
