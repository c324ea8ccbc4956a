package com.veldebex.daily.expense.widget.floatingactionbutton

import android.content.Context
import android.util.AttributeSet

/** An item of a FloatingActionMenu: a small action button. */
class FloatingActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.google.android.material.floatingactionbutton.FloatingActionButton(context, attrs) {

    init {
        size = SIZE_MINI
    }
}
