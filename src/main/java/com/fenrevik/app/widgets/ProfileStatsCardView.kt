package com.fenrevik.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One tile of the profile statistics: a title (the layout's android:text), a value, an optional
 * subtext and a check mark shown when the tile is checked. The children are built here.
 */
class ProfileStatsCardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val valueView = TextView(context).apply { textSize = 20f }
    private val subtextView = TextView(context)
    private val checkView = TextView(context).apply {
        text = "\u2713"
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        addView(TextView(context).apply { text = a.getText(0) })
        a.recycle()
        addView(valueView)
        addView(subtextView)
        addView(checkView)
    }

    fun setValue(value: String?) {
        valueView.text = value
    }

    fun setSubtext(subtext: String?) {
        subtextView.text = subtext
    }

    fun setChecked(checked: Boolean) {
        checkView.visibility = if (checked) View.VISIBLE else View.GONE
    }
}
