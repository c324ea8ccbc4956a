package com.veldebex.daily.expense.widget.floatingactionbutton

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * A menu of action buttons stacked above a main button: the main button opens and closes it, and
 * the items show only while it is open.
 */
class FloatingActionMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val menuButton = com.google.android.material.floatingactionbutton.FloatingActionButton(context)

    var isOpened = false
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.END or Gravity.BOTTOM
        menuButton.setImageResource(android.R.drawable.ic_input_add)
        menuButton.contentDescription = "Menu"
        menuButton.setOnClickListener { toggle(true) }
        addView(menuButton)
    }

    /** Items stay above the main button and show only while the menu is open. */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child === menuButton) return
        child.visibility = if (isOpened) View.VISIBLE else View.GONE
        if (indexOfChild(menuButton) != childCount - 1) {
            removeView(menuButton)
            addView(menuButton)
        }
    }

    fun open(animate: Boolean) {
        isOpened = true
        showItems(true)
        if (animate) menuButton.animate().rotation(45f) else menuButton.rotation = 45f
    }

    fun close(animate: Boolean) {
        isOpened = false
        showItems(false)
        if (animate) menuButton.animate().rotation(0f) else menuButton.rotation = 0f
    }

    fun toggle(animate: Boolean) = if (isOpened) close(animate) else open(animate)

    private fun showItems(show: Boolean) {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child !== menuButton) child.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
