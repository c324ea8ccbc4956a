package com.cynovia.view.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose background can be set to a round badge of one colour, as the lists use for
 * their initials and colour marks.
 */
open class ShellTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setCustomBackGround(color: Int) {
        val badge = GradientDrawable()
        badge.shape = GradientDrawable.OVAL
        badge.setColor(color)
        background = badge
    }
}
