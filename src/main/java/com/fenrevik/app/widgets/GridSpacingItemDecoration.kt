/*
 * Lays out grid cells in a RecyclerView so the outer edges get edgeSpacing and the gaps between
 * columns get itemSpacing, and paints the area those offsets add in one solid color. Any item
 * whose span size equals spanCount counts as full-width. It gets default offsets, is not painted,
 * and restarts column counting for the grid items that follow it. onDraw calls getItemOffsets
 * again to rebuild each cell's padded rectangle, so painting always matches layout.
 */
package com.fenrevik.app.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    val spanCount: Int,
    val edgeSpacing: Int,
    val itemSpacing: Int,
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup,
    @ColorInt val backgroundColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = backgroundColor
    }

    /**
     * Treats the first headerCount positions as full-width and every later position as one span.
     */
    constructor(
        spanCount: Int,
        edgeSpacing: Int,
        itemSpacing: Int,
        headerCount: Int,
        @ColorInt backgroundColor: Int
    ) : this(spanCount, edgeSpacing, itemSpacing, object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int =
            if (position < headerCount) spanCount else 1
    }, backgroundColor)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildLayoutPosition(view)

        // Full-width items keep the default offsets.
        if (spanSizeLookup.getSpanSize(position) == spanCount) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }

        // Find the last full-width item before this one; the grid range starts right after it
        var rangeStart = -1
        // Scans backward from the item on each call, so the cost grows with the distance to the
        // previous full-width item.
        for (i in position - 1 downTo 0) {
            if (spanSizeLookup.getSpanSize(i) == spanCount) {
                rangeStart = i
                break
            }
        }

        // With no full-width item before it, rangeStart goes from -1 to 0 and the column comes
        // from the raw position.
        rangeStart++
        val positionInRange = position - rangeStart

        // Only negative for position -1, which falls back to default offsets.
        if (positionInRange >= 0) {
            val column = positionInRange % spanCount
            val edgeDiff = edgeSpacing - (2 * edgeSpacing / spanCount) * column

            // Distribute edge and item spacing across the columns so all cells get equal width
            outRect.left = edgeDiff
            outRect.right = -edgeDiff + (2 * edgeSpacing / spanCount)
            // With itemSpacing 12 and spanCount 3, columns 0, 1 and 2 get left/right 0/8, 4/4 and
            // 8/0, so each gap is 12 and each cell gives up 8.
            outRect.left += itemSpacing * column / spanCount
            outRect.right += itemSpacing - (column + 1) * itemSpacing / spanCount
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildLayoutPosition(child)

            if (spanSizeLookup.getSpanSize(position) == spanCount) {
                continue
            }

            val drawingRect = Rect()
            child.getDrawingRect(drawingRect)

            val offsetRect = Rect()
            // Offsets only cover horizontal spacing, so top and bottom also add the child's
            // margins.
            this.getItemOffsets(offsetRect, child, parent, state)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams

            drawingRect.left -= offsetRect.left
            drawingRect.top -= offsetRect.top + layoutParams.topMargin
            drawingRect.right += offsetRect.right
            drawingRect.bottom += offsetRect.bottom + layoutParams.bottomMargin
            // Converts the child-local rectangle to the parent's coordinates before drawing.
            parent.offsetDescendantRectToMyCoords(child, drawingRect)

            c.drawRect(drawingRect, paint)
        }
        // Painting runs in onDraw, so the colored area is drawn beneath the item views.
        super.onDraw(c, parent, state)
    }
}
