/*
 * Sets an oval outline and turns on clipping, so the drawn button is cut to that outline.
 */
package com.fenrevik.app.widgets

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageButton

/**
 * An image button clipped to a circle.
 */
class RoundedImageButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The oval spans the current bounds, so a non-square button clips to an ellipse.
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        // Without this, the outline would shape only shadows and not clip the content.
        clipToOutline = true
    }
}
