/*
 * Draws a grey full ring with a primary-colour arc over it in onDraw. The ring sits behind a
 * centred column of value, label and icon, which init builds. shownProgress is shared state:
 * setProgress writes it and redraws, and setProgressWithAnimation animates from it. Values outside
 * 0..1 are not clamped.
 */
package com.fenrevik.app.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrevik.app.R
import com.fenrevik.app.utils.Currency

/**
 * A ring filled clockwise from the top by a progress of 0..1, with the current 360 value, its label
 * and a navigation icon in the middle. The children are built here and carry the ids the screens
 * look up: profile_circle_current_360_tv, profile_circle_label and profile_circle_nav_icon.
 */
class ProfileCircleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * This is the last progress drawn and the start point of the next animation.
     */
    private var shownProgress = 0f

    /**
     * 8 dp in pixels, for example 16 px at density 2.
     */
    private val strokeWidth = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@ProfileCircleView.strokeWidth
        // Round caps make the arc's ends rounded and extend them by half the stroke width.
        strokeCap = Paint.Cap.ROUND
    }
    private val ring = RectF()

    private val valueView = TextView(context).apply {
        id = R.id.profile_circle_current_360_tv
        textSize = 24f
    }

    init {
        // FrameLayout skips onDraw by default. Without this call the ring would never appear.
        setWillNotDraw(false)
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        column.addView(valueView)
        column.addView(TextView(context).apply {
            id = R.id.profile_circle_label
            setText(R.string.profile_current_360_toolbar_title)
        })
        column.addView(ImageView(context).apply {
            id = R.id.profile_circle_nav_icon
            setImageResource(R.drawable.ic_arrow_list)
        })
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setProgress(progress: Float) {
        shownProgress = progress
        invalidate()
    }

    /** Runs the ring from the progress shown now to the given one. */
    fun setProgressWithAnimation(progress: Float) {
        // The animator uses the default duration. Each frame goes through setProgress, so
        // shownProgress follows the animation.
        ValueAnimator.ofFloat(shownProgress, progress).apply {
            addUpdateListener { setProgress(it.animatedValue as Float) }
            start()
        }
    }

    fun setValue(value: Double) {
        // The number is shown through Currency.format.
        valueView.text = Currency.format(value)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke straddles the path, so the ring is inset by one stroke width. For a 200×300
        // view with a 16 px stroke: size 184, left 8, top 58.
        val size = minOf(width, height) - strokeWidth
        val left = (width - size) / 2
        val top = (height - size) / 2
        ring.set(left, top, left + size, top + size)
        paint.color = ContextCompat.getColor(context, R.color.text_grey_light2)
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = ContextCompat.getColor(context, R.color.color_primary)
        // -90° is twelve o'clock and the sweep runs clockwise. A progress of 0.25 sweeps 90°, to
        // three o'clock.
        canvas.drawArc(ring, -90f, 360f * shownProgress, false, paint)
    }
}
