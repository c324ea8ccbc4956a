/*
 * Gives a ConstraintLayout a background that is built once from its XML attributes, as soon as the
 * view first has a nonzero size. The constructor copies the attributes into fields. It also
 * creates either a shadow and fill paint pair or a single fill paint, chosen by whether
 * shadowColor is set. Whichever of onLayout and onSizeChanged first sees a positive size clears
 * pendingDraw and calls setBackgound. With a shadow colour, setBGWithShadow paints a shadow bitmap
 * and a fill bitmap and stacks them as a LayerDrawable; otherwise the fields go to
 * BackgroundBuilder, which attaches its result to this view.
 */
package com.cynovia.view.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import style.BackgroundBuilder
import com.veldebex.daily.expense.R

open class ShellConstraintLayout : ConstraintLayout {
    /**
     * Set only when attrs is non-null, which is also the only case that sets pendingDraw, so
     * setBackgound never runs without it.
     */
    private var context: Context? = null
    private var attributes: TypedArray? = null
    private var clipEnabled = false
    /**
     * Set only by the constructor and only when attributes are given, so a view created with null
     * attrs never builds a background.
     */
    private var pendingDraw = false
    private var backgroundColor = 0
    /**
     * In the shadow path, 0 draws a plain rectangle and 1 a rectangle rounded by cornerRadius. Any
     * other value, including the default -1, leaves the fill bitmap empty.
     */
    private var shapeType = 0
    private var cornerRadius = 0f
    private var borderWidth = 0
    private var borderColor = 0
    private var shadowRadius = 0
    private var shadowColor = 0
    /**
     * The four insets shrink only the fill rectangle in the shadow path; the BackgroundBuilder
     * path never receives them.
     */
    private var insetTop = 0
    private var insetLeft = 0
    private var insetRight = 0
    private var insetBottom = 0
    /**
     * Applied to the shadow paint only when positive; 0 keeps the paint's own alpha.
     */
    private var shadowAlpha = 0
    private var gradientStartColor = 0
    private var gradientEndColor = 0
    private var shadowStartColor = 0
    private var shadowEndColor = 0
    private var radiusTopLeft = 0
    private var radiusTopRight = 0
    private var radiusBottomRight = 0
    private var radiusBottomLeft = 0
    /**
     * Created only when shadowColor is 0, which is the case where setBackgound dereferences it.
     */
    private var fillPaint: Paint? = null
    /**
     * After setBGWithShadow returns, this holds the second bitmap it made, the fill one.
     */
    private var bitmap: Bitmap? = null
    /**
     * Both of these paints exist only when shadowColor is nonzero, the same condition that routes
     * drawing to setBGWithShadow.
     */
    private var backgroundPaint: Paint? = null
    private var shadowPaint: Paint? = null
    private var bounds: RectF? = null

    /**
     * Builds a two-layer background from two bitmaps, each the full size of the view. It returns
     * early when shadowColor is 0. The view's background is replaced only when both layers were
     * made, and any exception is printed and leaves the old background in place.
     */
    private fun setBGWithShadow(width: Int, height: Int) {
        try {
            if (shadowColor == 0) {
                return
            }
            println("setBGWithShadow")
            var shadowDrawable: BitmapDrawable? = null
            // ARGB_8888 keeps the shadow's own colour.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            shadowDrawable = if (bitmap != null) {
                println("shadowDrawable--Bitmap")
                if (shadowPaint != null) {
                    shadowPaint?.apply {
                        isAntiAlias = true
                        color = Color.TRANSPARENT
                        style = Paint.Style.FILL
                        // The shadow is blurred by shadowRadius, which defaults to 4px, and
                        // shifted 4px right and 4px down.
                        setShadowLayer(shadowRadius.toFloat(), 4f, 4f, shadowColor)
                        if (shadowAlpha > 0) {
                            alpha = shadowAlpha
                        }
                    }
                }

                // shadowRadius also serves as the corner radius of the shadow rectangle.
                var offset = shadowRadius.toFloat()
                bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
                if (shadowPaint != null) {
                    // leave room for the shadow layer's 4px shift: for a 100x50 view the rect
                    // becomes (0, 0, 96, 46), and its shadow ends at the bitmap's edge.
                    bounds!!.bottom -= 4f
                    bounds!!.right -= 4f
                    val canvas = Canvas(bitmap!!)
                    canvas.drawRoundRect(bounds!!, offset, offset, shadowPaint!!)
                    BitmapDrawable(resources, bitmap)
                } else {
                    null
                }
            } else {
                null
            }
            // A second bitmap replaces the reference held in bitmap; the first one lives on inside
            // shadowDrawable.
            var bgDrawable: BitmapDrawable?
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bgDrawable = if (bitmap != null) {
                println("bgDrawable--Bitmap")
                if (backgroundPaint != null) {
                    backgroundPaint?.let {
                        it.isAntiAlias = true
                        it.color = backgroundColor
                        it.style = Paint.Style.FILL
                    }
                }

                // A fresh full-size rectangle, so the 4px trim applied for the shadow does not
                // carry over. Left and top become absolute coordinates, while right and bottom are
                // pulled in from the edge. For example, a 100x50 view with insetLeft 8 and
                // insetBottom 6 gets the rectangle (8, 0, 100, 44).
                bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
                bounds?.let {
                    if (insetRight > 0) {
                        it.right = it.right - insetRight
                    }
                    if (insetLeft > 0) {
                        it.left = insetLeft.toFloat()
                    }
                    if (insetTop > 0) {
                        it.top = insetTop.toFloat()
                    }
                    if (insetBottom > 0) {
                        it.bottom = it.bottom - insetBottom
                    }
                }
                val canvas2 = Canvas(bitmap!!)
                if (backgroundPaint != null && bounds != null) {
                    if (shapeType == 0) {
                        canvas2.drawRect(bounds!!, backgroundPaint!!)
                    } else if (shapeType == 1) {
                        canvas2.drawRoundRect(bounds!!, cornerRadius, cornerRadius, backgroundPaint!!)
                    }
                }

                BitmapDrawable(resources, bitmap)
            } else {
                null
            }

            if (shadowDrawable == null) {
                println("shadowDrawable")
            }

            if (bgDrawable == null) {
                println("bgDrawable")
            }

            if (shadowDrawable != null && bgDrawable != null) {
                println("shadowDrawable")
                // Index 0 is drawn first, so the shadow sits beneath the fill.
                val layers = arrayOfNulls<Drawable>(2)
                layers[0] = shadowDrawable
                layers[1] = bgDrawable
                val layerDrawable = LayerDrawable(layers)
                background = layerDrawable
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the background.
     *
     * @param w the width
     * @param h the height
     */
    private fun setBackgound(w: Int, h: Int) {
        try {
            // Routes on shadowColor, matching the paints the constructor created: a nonzero colour
            // takes the bitmap-layer path, and 0 goes through BackgroundBuilder with fillPaint.
            if (shadowColor != 0) {
                setBGWithShadow(w, h)
            } else {
                var radiiArray: FloatArray? = null
                // Per-corner radii are passed only when at least one is positive. Each corner
                // gives two equal values, in the order top-left, top-right, bottom-right,
                // bottom-left, so radiusTopLeft 12 alone gives [12, 12, 0, 0, 0, 0, 0, 0]. When
                // all four are 0, null is passed.
                if (radiusTopLeft > 0 || radiusTopRight > 0 || radiusBottomRight > 0 || radiusBottomLeft > 0) {
                    radiiArray = floatArrayOf(radiusTopLeft.toFloat(), radiusTopLeft.toFloat(), radiusTopRight.toFloat(), radiusTopRight.toFloat(), radiusBottomRight.toFloat(), radiusBottomRight.toFloat(), radiusBottomLeft.toFloat(), radiusBottomLeft.toFloat())
                }
                // setPrimaryColors receives the gradient pair and setSecondaryColors the shadow
                // start and end pair; attachTo applies the result to this view using the stored
                // context.
                BackgroundBuilder
                    .forSize(w, h, fillPaint!!)
                    .setShape(shapeType)
                    .setBorderWidth(borderWidth)
                    .setFillColors(backgroundColor, borderColor)
                    .setRadii(radiiArray)
                    .setCornerRadius(cornerRadius)
                    .setPrimaryColors(gradientStartColor, gradientEndColor)
                    .setSecondaryColors(shadowStartColor, shadowEndColor)
                    .setClip(clipEnabled)
                    .attachTo(this, context!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (attrs != null) {
            this.context = context

            attributes = context?.obtainStyledAttributes(attrs, R.styleable.ShellConstraintLayout)

            try {
                pendingDraw = true
                // Defaults are shapeType -1, borderWidth 1px and shadowRadius 4px; every colour,
                // radius, inset and shadowAlpha defaults to 0.
                attributes?.let { array ->
                    shapeType = array.getInteger(R.styleable.ShellConstraintLayout_shapeType, -1)
                    backgroundColor = array.getColor(R.styleable.ShellConstraintLayout_backgroundColor, 0)
                    borderWidth = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_borderWidth, 1)
                    borderColor = array.getColor(R.styleable.ShellConstraintLayout_borderColor, 0)
                    radiusTopLeft = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_radiusTopLeft, 0)
                    radiusTopRight = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_radiusTopRight, 0)
                    radiusBottomRight = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_radiusBottomRight, 0)
                    radiusBottomLeft = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_radiusBottomLeft, 0)
                    cornerRadius = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_cornerRadius, 0).toFloat()
                    gradientStartColor = array.getColor(R.styleable.ShellConstraintLayout_gradientStartColor, 0)
                    gradientEndColor = array.getColor(R.styleable.ShellConstraintLayout_gradientEndColor, 0)
                    shadowStartColor = array.getColor(R.styleable.ShellConstraintLayout_shadowStartColor, 0)
                    shadowEndColor = array.getColor(R.styleable.ShellConstraintLayout_shadowEndColor, 0)
                    clipEnabled = array.getBoolean(R.styleable.ShellConstraintLayout_clipEnabled, false)
                    shadowAlpha = array.getInteger(R.styleable.ShellConstraintLayout_shadowAlpha, 0)
                    insetTop = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_insetTop, 0)
                    insetLeft = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_insetLeft, 0)
                    insetRight = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_insetRight, 0)
                    insetBottom = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_insetBottom, 0)
                    shadowRadius = array.getDimensionPixelSize(R.styleable.ShellConstraintLayout_shadowRadius, 4)
                    shadowColor = array.getColor(R.styleable.ShellConstraintLayout_shadowColor, 0)

                    // shadowColor decides which paints exist here, and later which drawing path
                    // setBackgound takes.
                    if (shadowColor != 0) {
                        backgroundPaint = Paint()
                        shadowPaint = Paint()
                    } else {
                        fillPaint = Paint()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Recycling in finally returns the TypedArray even when one of the reads throws.
                attributes?.recycle()
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // pendingDraw makes the background build only once, from whichever of onSizeChanged or
        // onLayout first sees a nonzero size. Later size changes do not rebuild it.
        if (pendingDraw && r > l && b > t) {
            pendingDraw = false
            // r - l and b - t give the view's own size; for example, l = 10 and r = 110 give a
            // width of 100.
            setBackgound(r - l, b - t)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Like onLayout, this skips zero sizes and leaves pendingDraw set for a later call.
        if (w > 0 && h > 0 && pendingDraw) {
            pendingDraw = false
            setBackgound(w, h)
        }
    }

}
