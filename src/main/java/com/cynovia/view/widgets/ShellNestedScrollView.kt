/*
 * Gives a NestedScrollView a background that is built once from XML attributes. Only when attrs
 * are given does the constructor create the paint, set pendingDraw and copy the attributes into
 * fields. Whichever of onLayout and onSizeChanged first sees a positive size clears pendingDraw.
 * It then has setBackgound pass the shape, border, colour, radius and clip fields to
 * BackgroundBuilder, which attaches its result to this view.
 */
package com.cynovia.view.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import style.BackgroundBuilder
import com.veldebex.daily.expense.R

open class ShellNestedScrollView : NestedScrollView {
    private var context: Context? = null
    private var attributes: TypedArray? = null
    /**
     * Created in the same branch that sets pendingDraw, so it exists whenever setBackgound runs.
     */
    private var backgroundPaint: Paint? = null
    /**
     * Stays false for a view created with null attrs, so such a view never builds a background.
     */
    private var pendingDraw = false
    private var borderWidth = 0
    private var shapeType = 0
    private var backgroundColor = 0
    private var borderColor = 0
    private var cornerRadius = 0f
    private var gradientStartColor = 0
    private var gradientEndColor = 0
    private var shadowStartColor = 0
    private var shadowEndColor = 0
    private var radiusTopLeft = 0
    private var radiusTopRight = 0
    private var radiusBottomLeft = 0
    private var radiusBottomRight = 0
    private var clipEnabled = false
    private var insetTop = 0
    private var insetLeft = 0
    private var insetRight = 0
    private var insetBottom = 0
    private var shadowAlpha = 0
    private var shadowColor = 0
    private var shadowRadius = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Without attrs nothing is read, and every field keeps its zero or false initial value.
        if (attrs != null) {
            backgroundPaint = Paint()
            this.context = context
            pendingDraw = true
            attributes = context.obtainStyledAttributes(attrs, R.styleable.ShellNestedScrollView)
            try {
                // shapeType defaults to -1 and borderWidth to 1px; colours, per-corner radii and
                // insets default to 0.
                attributes?.let { array ->
                    shapeType = array.getInteger(R.styleable.ShellNestedScrollView_shapeType, -1)
                    backgroundColor = array.getColor(R.styleable.ShellNestedScrollView_backgroundColor, 0)
                    borderColor = array.getColor(R.styleable.ShellNestedScrollView_borderColor, 0)
                    borderWidth = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_borderWidth, 1)
                    cornerRadius = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_cornerRadius, 2).toFloat()
                    radiusTopLeft = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_radiusTopLeft, 0)
                    radiusTopRight = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_radiusTopRight, 0)
                    radiusBottomRight = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_radiusBottomRight, 0)
                    radiusBottomLeft = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_radiusBottomLeft, 0)
                    cornerRadius = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_cornerRadius, 0).toFloat()
                    clipEnabled = array.getBoolean(R.styleable.ShellNestedScrollView_clipEnabled, false)
                    shadowStartColor = array.getColor(R.styleable.ShellNestedScrollView_shadowStartColor, 0)
                    shadowEndColor = array.getColor(R.styleable.ShellNestedScrollView_shadowEndColor, 0)
                    gradientStartColor = array.getColor(R.styleable.ShellNestedScrollView_gradientStartColor, 0)
                    gradientEndColor = array.getColor(R.styleable.ShellNestedScrollView_gradientEndColor, 0)
                    shadowAlpha = array.getInteger(R.styleable.ShellNestedScrollView_shadowAlpha, 0)
                    insetTop = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_insetTop, 0)
                    insetLeft = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_insetLeft, 0)
                    insetBottom = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_insetBottom, 0)
                    insetRight = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_insetRight, 0)
                    shadowRadius = array.getDimensionPixelSize(R.styleable.ShellNestedScrollView_shadowRadius, 0)
                    shadowColor = array.getColor(R.styleable.ShellNestedScrollView_shadowColor, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Recycling in finally returns the TypedArray even when one of the reads throws.
                attributes?.recycle()
            }
        }
    }

    /**
     * Hands every styling field to BackgroundBuilder in one chain, and attachTo applies the result
     * to this view. Any exception, including a null paint or context, is printed and leaves the
     * background unchanged.
     */
    private fun setBackgound(w: Int, h: Int) {
        try {
            var radiiArray: FloatArray? = null
            // Each corner contributes two equal values, in the order top-left, top-right,
            // bottom-right, bottom-left. For example, radiusBottomRight 10 alone gives [0, 0, 0,
            // 0, 10, 10, 0, 0]. When all four radii are 0, null is passed instead.
            if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
                radiiArray = floatArrayOf(
                    radiusTopLeft.toFloat(), radiusTopLeft.toFloat(),
                    radiusTopRight.toFloat(), radiusTopRight.toFloat(),
                    radiusBottomRight.toFloat(), radiusBottomRight.toFloat(),
                    radiusBottomLeft.toFloat(), radiusBottomLeft.toFloat()
                )
            }
            BackgroundBuilder
                .forSize(w, h, backgroundPaint!!)
                .setShape(shapeType)
                .setBorderWidth(borderWidth)
                .setFillColors(backgroundColor, borderColor)
                .setRadii(radiiArray)
                .setCornerRadius(cornerRadius)
                .setPrimaryColors(gradientStartColor, gradientEndColor)
                .setSecondaryColors(shadowStartColor, shadowEndColor)
                .setClip(clipEnabled)
                .attachTo(this, context!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Builds the background only once, from whichever callback first sees a nonzero size.
        if (pendingDraw && r > l && b > t) {
            pendingDraw = false
            // The size comes from the layout bounds; for example, t = 0 and b = 300 give a height
            // of 300.
            setBackgound(r - l, b - t)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Mirrors onLayout: a zero width or height leaves pendingDraw set so that a later call can
        // build the background.
        if (w > 0 && h > 0 && pendingDraw) {
            pendingDraw = false
            setBackgound(w, h)
        }
    }

}
