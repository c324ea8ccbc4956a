/*
 * Extends RadioGroup to read styling attributes and to forward check changes to a single listener.
 * The constructor reads the attributes and sets the orientation from them. The group becomes its
 * own OnCheckedChangeListener only after a non-null OnRadioGroupChangedListener is registered.
 * From then on, onCheckedChanged looks up the checked id within the group and passes the resulting
 * view on.
 */
package com.cynovia.view.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.veldebex.daily.expense.R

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
     * Only this two-argument constructor is declared, so any code that creates the group must
     * supply an AttributeSet, which may be null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (attrs != null) {
            try {
                attributes = context?.obtainStyledAttributes(attrs, R.styleable.ShellRadioGroup)
                attributes?.let { array ->
                    text = array.getString(R.styleable.ShellRadioGroup_text)
                    orientation = array.getInteger(R.styleable.ShellRadioGroup_orientation, 0)
                    dividerMode = array.getInteger(R.styleable.ShellRadioGroup_dividerMode, 0)
                    firstDrawable = array.getDrawable(R.styleable.ShellRadioGroup_firstDrawable)
                    secondDrawable = array.getDrawable(R.styleable.ShellRadioGroup_secondDrawable)
                    textColor = array.getColor(R.styleable.ShellRadioGroup_textColor, Color.BLACK)
                    textSize = array.getDimensionPixelSize(R.styleable.ShellRadioGroup_textSize, 0).toFloat()
                    colorStart = array.getColor(R.styleable.ShellRadioGroup_colorStart, 0)
                    colorEnd = array.getColor(R.styleable.ShellRadioGroup_colorEnd, 0)
                    dividerWidth = array.getDimensionPixelSize(R.styleable.ShellRadioGroup_dividerWidth, 0)
                    dividerHeight = array.getDimensionPixelSize(R.styleable.ShellRadioGroup_dividerHeight, 0)
                    // orientation 0, which is also the default, maps to HORIZONTAL; any other
                    // value maps to VERTICAL.
                    setOrientation(if (orientation == 0) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL)
                }
            } catch (e: Exception) {
                // A failed read is printed; fields read before it keep their values, and the rest
                // stay at their initial values.
                e.printStackTrace()
            } finally {
                attributes?.recycle()
            }
        }
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        // findViewById searches this group and its descendants for the checked id.
        onRadioGroupChangedListener?.onRadioGroupChanged(radioGroup.findViewById<View>(i))
    }

    /**
     * Null until a listener is registered, so check changes made before then are not forwarded.
     */
    private var onRadioGroupChangedListener: OnRadioGroupChangedListener? = null

    /**
     * The group registers itself as the check listener and forwards the checked button. Passing
     * null stops the forwarding.
     */
    fun setOnRadioGroupChangedListener(onRadioGroupChangedListener: OnRadioGroupChangedListener?) {
        this.onRadioGroupChangedListener = onRadioGroupChangedListener
        // A null argument leaves any earlier OnCheckedChangeListener in place; it is the ?. in
        // onCheckedChanged that stops the forwarding.
        if (onRadioGroupChangedListener != null) {
            setOnCheckedChangeListener(this)
        }
    }

    /**
     * Told the newly checked button, or null when the check is cleared.
     */
    interface OnRadioGroupChangedListener {
        fun onRadioGroupChanged(checked: View?)
    }
}
