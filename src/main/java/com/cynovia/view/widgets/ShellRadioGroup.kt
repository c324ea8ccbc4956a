package com.cynovia.view.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.B_2
import style.ConfirmationDialogs

/**
 * Of the attributes it reads, only orientation is applied here; the others are just stored.
 */
open class ShellRadioGroup : RadioGroup, RadioGroup.OnCheckedChangeListener {
    private var context: Context? = null
    private var attributes: TypedArray? = null
    private var orientation = 0
    private var textSize = 0f
    private var textColor = 0
    private var dividerWidth = 0
    private var dividerHeight = 0
    private var dividerMode = 0
    private var text: String? = null
    private var firstDrawable: Drawable? = null
    private var secondDrawable: Drawable? = null
    private var colorStart = 0
    private var colorEnd = 0

    /**
     * Only the two-argument constructor exists. With null attrs nothing is read.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            try {
                // reads through the stored context field, which is still unset at this point
                attributes = this.context?.obtainStyledAttributes(attrs, ConfirmationDialogs.ShellRadioGroup)
                attributes?.let { array ->
                    text = array.getString(ConfirmationDialogs.ShellRadioGroup_text)
                    orientation = array.getInteger(ConfirmationDialogs.ShellRadioGroup_orientation, 0)
                    dividerMode = array.getInteger(ConfirmationDialogs.ShellRadioGroup_dividerMode, 0)
                    firstDrawable = array.getDrawable(ConfirmationDialogs.ShellRadioGroup_firstDrawable)
                    secondDrawable = array.getDrawable(ConfirmationDialogs.ShellRadioGroup_secondDrawable)
                    textColor = array.getColor(ConfirmationDialogs.ShellRadioGroup_textColor, Color.BLACK)
                    textSize = array.getDimensionPixelSize(ConfirmationDialogs.ShellRadioGroup_textSize, 0).toFloat()
                    colorStart = array.getColor(ConfirmationDialogs.ShellRadioGroup_colorStart, 0)
                    colorEnd = array.getColor(ConfirmationDialogs.ShellRadioGroup_colorEnd, 0)
                    dividerWidth = array.getDimensionPixelSize(ConfirmationDialogs.ShellRadioGroup_dividerWidth, 0)
                    dividerHeight = array.getDimensionPixelSize(ConfirmationDialogs.ShellRadioGroup_dividerHeight, 0)
                    // An orientation of 0 gives horizontal; any other value gives vertical.
                    setOrientation(if (orientation == 0) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                attributes?.recycle()
            }
        }
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        // When the check is cleared, i is -1 (View.NO_ID), so findViewById returns null.
        B_2.a(radioGroup.findViewById<View>(i))
    }

    /**
     * The argument is only checked for null and is not stored; the group registers itself as the
     * listener. Passing null leaves any earlier listener in place.
     */
    fun setOnRadioGroupChangedListener(onRadioGroupChangedListener: OnRadioGroupChangedListener?) {
        if (onRadioGroupChangedListener != null) {
            setOnCheckedChangeListener(this)
        }
    }

    /**
     * A marker interface with no methods.
     */
    interface OnRadioGroupChangedListener
}
