/*
 * Draws a divider below each RecyclerView item except the last. getItemOffsets opens a gap of
 * dividerHeight under those items, and onDraw paints that gap with dividerColor across the list's
 * padded width, beneath the items themselves. Both skip views that have no adapter position.
 */
package com.ralterix.android.hitchhiking.extensions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider line below each item but the last.
 */
class DefaultDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * One dp rounded to whole pixels: a density of 2.75 gives 3.25, which truncates to 3.
     */
    var dividerHeight: Int = (context.resources.displayMetrics.density + 0.5f).toInt()
    var dividerColor: Int = Color.parseColor("#EEEEEE")
    private val paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With itemCount 5, positions 0 to 3 get the gap and position 4 gets none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = dividerHeight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = dividerColor
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + dividerHeight, paint)
        }
    }
}
