/*
 * setViewPager builds one dot per adapter page and colours them through mark. It also listens to
 * the pager, so each page change recolours the dots and passes the position to the onPageSelected
 * callback.
 */
package com.veldebex.daily.expense.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

/** A row of dots, one per page of a ViewPager, the current page's dot filled. */
class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onPageSelected: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun setOnPageSelected(listener: (Int) -> Unit) {
        onPageSelected = listener
    }

    fun setViewPager(pager: ViewPager) {
        // Without an adapter the count is 0 and the row stays empty.
        val count = pager.adapter?.count ?: 0
        removeAllViews()
        // Dots are 8dp squares with half a dot of margin on each side; at density 2 that gives
        // 16px dots with 16px between neighbours.
        val size = (8 * resources.displayMetrics.density).toInt()
        repeat(count) {
            val dot = View(context)
            val params = LayoutParams(size, size)
            params.setMargins(size / 2, 0, size / 2, 0)
            addView(dot, params)
        }
        mark(pager.currentItem)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mark(position)
                onPageSelected?.invoke(position)
            }
        })
    }

    /**
     * Each call gives every dot a new oval, dark grey for the current page and light grey for the
     * rest.
     */
    private fun mark(current: Int) {
        for (index in 0 until childCount) {
            val dot = GradientDrawable()
            dot.shape = GradientDrawable.OVAL
            dot.setColor(if (index == current) Color.DKGRAY else Color.LTGRAY)
            getChildAt(index).background = dot
        }
    }
}
