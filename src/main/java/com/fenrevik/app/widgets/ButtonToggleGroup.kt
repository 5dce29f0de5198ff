package com.fenrevik.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton

/**
 * A row of buttons of which one at a time is checked. Tapping a child or calling check checks it
 * and unchecks the one before; each change is reported to the listeners, first the unchecked id,
 * then the checked one. Checking the button already checked reports nothing.
 */
class ButtonToggleGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val listeners = mutableListOf<(ButtonToggleGroup, Int, Boolean) -> Unit>()

    private var checkedId = View.NO_ID

    fun addOnButtonCheckedListener(listener: (ButtonToggleGroup, Int, Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun check(id: Int) {
        if (id != checkedId) {
            val previous = checkedId
            checkedId = id
            if (previous != View.NO_ID) {
                listeners.forEach { it(this, previous, false) }
            }
            listeners.forEach { it(this, id, true) }
        }
        // A tapped button may have toggled itself, so every child is set again.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isSelected = child.id == checkedId
            (child as? Checkable)?.isChecked = child.id == checkedId
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        (child as? MaterialButton)?.isCheckable = true
        child.setOnClickListener { check(child.id) }
    }
}
