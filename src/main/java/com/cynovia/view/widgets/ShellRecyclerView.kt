/*
 * Configures a RecyclerView from XML attributes, giving it a grid or linear layout manager with a
 * matching spacing decoration, plus a background built once the view has a size. The constructor
 * reads the attributes, sets a fixed size, and turns off nested scrolling and overscroll. It then
 * picks the layout manager and decoration from layoutType and orientation. Whichever of onLayout
 * and onSizeChanged first sees a positive size clears pendingDraw and calls setBackgound, which
 * passes the shape and colour fields to BackgroundBuilder to attach to this view.
 */
package com.cynovia.view.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.GridSpacingItemDecoration
import decoration.LinearSpacingItemDecoration
import style.BackgroundBuilder
import com.veldebex.daily.expense.R

open class ShellRecyclerView : RecyclerView {
    private var backgroundPaint: Paint? = null
    private var context: Context? = null
    private var attributes: TypedArray? = null
    /**
     * Set only in the constructor; at most one of the grid pair or the linear pair ends up
     * non-null.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var gridDecoration: GridSpacingItemDecoration? = null
    private var linearDecoration: LinearSpacingItemDecoration? = null
    private var shapeType = 0
    private var backgroundColor = 0
    private var layoutType = 0
    private var orientation = 0
    private var borderWidth = 0
    private var borderColor = 0
    /**
     * The same count is given both to the grid decoration and to the GridLayoutManager, so the
     * spacing matches the number of columns.
     */
    private var spanCount = 0
    private var spacing = 0
    private var verticalSpacing = 0
    private var horizontalSpacing = 0
    private var edgeSpacing = 0
    private var cornerRadius = 0f
    private var dividerInset = 0
    private var gradientStartColor = 0
    private var gradientEndColor = 0
    private var strokeStartColor = 0
    private var strokeEndColor = 0
    private var pendingDraw = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Without attrs, no layout manager, decoration or background is set up, and pendingDraw
        // stays false.
        if (attrs != null) {
            backgroundPaint = Paint()
            this.context = context
            pendingDraw = true
            attributes = context.obtainStyledAttributes(attrs, R.styleable.ShellRecyclerView)
            try {
                // Defaults are shapeType -1, borderWidth 1px, cornerRadius 2px, spanCount 2,
                // layoutType 0 and orientation 0; spacing values and colours default to 0.
                attributes?.let { array ->
                    shapeType = array.getInteger(R.styleable.ShellRecyclerView_shapeType, -1)
                    backgroundColor = array.getColor(R.styleable.ShellRecyclerView_backgroundColor, 0)
                    borderColor = array.getColor(R.styleable.ShellRecyclerView_borderColor, 0)
                    borderWidth = array.getDimensionPixelSize(R.styleable.ShellRecyclerView_borderWidth, 1)
                    cornerRadius = array.getDimensionPixelSize(R.styleable.ShellRecyclerView_cornerRadius, 2).toFloat()
                    layoutType = array.getInteger(R.styleable.ShellRecyclerView_layoutType, 0)
                    spanCount = array.getInteger(R.styleable.ShellRecyclerView_spanCount, 2)
                    orientation = array.getInteger(R.styleable.ShellRecyclerView_orientation, 0)
                    dividerInset = array.getDimensionPixelSize(R.styleable.ShellRecyclerView_dividerInset, 0)
                    spacing = array.getDimensionPixelSize(R.styleable.ShellRecyclerView_spacing, 0)
                    verticalSpacing = array.getDimensionPixelSize(R.styleable.ShellRecyclerView_verticalSpacing, 0)
                    horizontalSpacing = array.getDimensionPixelSize(R.styleable.ShellRecyclerView_horizontalSpacing, 0)
                    edgeSpacing = array.getDimensionPixelSize(R.styleable.ShellRecyclerView_edgeSpacing, 0)
                    // A fixed size means adapter changes do not resize the RecyclerView itself,
                    // and with nested scrolling off it does not dispatch nested scroll events to
                    // its parents.
                    setHasFixedSize(true)
                    setNestedScrollingEnabled(false)
                    setOverScrollMode(OVER_SCROLL_NEVER)
                    // layoutType 1 gives a vertical grid with spanCount columns and 0 gives a
                    // linear list; any other value sets no layout manager and no decoration.
                    if (layoutType == 1) {
                        gridDecoration = GridSpacingItemDecoration(spanCount, spacing, verticalSpacing, horizontalSpacing, edgeSpacing, true)
                        gridLayoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
                        gridLayoutManager!!.setAutoMeasureEnabled(true)
                        setLayoutManager(gridLayoutManager)
                        gridDecoration?.let { addItemDecoration(it) }
                    } else if (layoutType == 0) {
                        // orientation 1 is horizontal and 0 is vertical, and the decoration's last
                        // argument is 0 and 1 respectively. Any other orientation leaves both
                        // linear fields null, so setLayoutManager receives null and no decoration
                        // is added.
                        if (orientation == 1) {
                            linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            linearDecoration = LinearSpacingItemDecoration(spacing, verticalSpacing, horizontalSpacing, verticalSpacing, 0)
                        } else if (orientation == 0) {
                            linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            linearDecoration = LinearSpacingItemDecoration(spacing, verticalSpacing, horizontalSpacing, verticalSpacing, 1)
                        }
                        linearLayoutManager?.setAutoMeasureEnabled(true)
                        setLayoutManager(linearLayoutManager)
                        linearDecoration?.let { addItemDecoration(it) }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Recycling in finally returns the TypedArray even when a read or the layout setup
                // throws.
                attributes?.recycle()
            }
        }
    }

    /**
     * No radii or clip flag are passed. Gradient colours go to setPrimaryColors and stroke colours
     * to setSecondaryColors; no attribute sets them, so both stay 0. Exceptions are printed and the background is left unchanged.
     */
    private fun setBackgound(w: Int, h: Int) {
        try {
            BackgroundBuilder
                .forSize(w, h, backgroundPaint!!)
                .setShape(shapeType)
                .setBorderWidth(borderWidth)
                .setFillColors(backgroundColor, borderColor)
                .setCornerRadius(cornerRadius)
                .setPrimaryColors(gradientStartColor, gradientEndColor)
                .setSecondaryColors(strokeStartColor, strokeEndColor)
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
            // The size comes from the layout bounds; for example, l = 0 and r = 720 give a width
            // of 720.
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
