// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.charts

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/** A ring of slices, one per entry, each sized by its share of the total. */
class PieChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    /**
     * This stub keeps the description's enabled flag but never draws a description, unlike
     * MPAndroidChart, which draws the description text in a corner of the chart while it is
     * enabled.
     */
    private val description = Description()
    private val legend = Legend()
    private var data: PieData? = null
    /**
     * The no-data text starts empty in this stub, unlike MPAndroidChart, whose default reads "No
     * chart data available."
     */
    private var noDataText = ""
    private var noDataTextColor = Color.BLACK
    private var noDataTypeface: Typeface? = null
    private var usePercentValues = false
    /**
     * This stub stores the coefficient but never reads it, so the pie stops turning as soon as the
     * finger lifts, unlike MPAndroidChart, which lets the pie spin on after a drag and slows it by
     * this factor.
     */
    private var dragDecelerationFrictionCoef = 0.9f
    private val offsets = FloatArray(4)
    private var drawHole = true
    private var holeColor = Color.WHITE
    private var transparentCircleColor = Color.WHITE
    private var transparentCircleAlpha = 100
    private var holeRadius = 50f
    private var transparentCircleRadius = 55f
    private var rotationAngle = 270f
    private var rotationEnabled = true
    private var highlightPerTap = true
    private var listener: OnChartValueSelectedListener? = null
    private var drawEntryLabels = true
    private var phase = 1f
    private var highlighted = -1
    private var lastTouchAngle = 0f
    private var moved = false
    private val center = FloatArray(2)
    private var radius = 0f

    fun setNoDataText(text: String) {
        noDataText = text
    }

    fun setNoDataTextColor(color: Int) {
        noDataTextColor = color
    }

    fun setNoDataTextTypeface(typeface: Typeface?) {
        noDataTypeface = typeface
    }

    /** Draws each value as a percentage of the sum of all values. */
    fun setUsePercentValues(enabled: Boolean) {
        usePercentValues = enabled
    }

    fun setDragDecelerationFrictionCoef(coef: Float) {
        dragDecelerationFrictionCoef = coef
    }

    /** Extra space in dp kept free on each side. */
    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom
    }

    fun getDescription(): Description = description

    fun getLegend(): Legend = legend

    fun setDrawHoleEnabled(enabled: Boolean) {
        drawHole = enabled
    }

    fun setHoleColor(color: Int) {
        holeColor = color
    }

    fun setTransparentCircleColor(color: Int) {
        transparentCircleColor = color
    }

    fun setTransparentCircleAlpha(alpha: Int) {
        transparentCircleAlpha = alpha
    }

    /** Hole radius in percent of the pie's radius. */
    fun setHoleRadius(percent: Float) {
        holeRadius = percent
    }

    fun setTransparentCircleRadius(percent: Float) {
        transparentCircleRadius = percent
    }

    /** Angle in degrees, clockwise from three o'clock, where the first slice starts. */
    fun setRotationAngle(angle: Float) {
        rotationAngle = angle
    }

    fun setRotationEnabled(enabled: Boolean) {
        rotationEnabled = enabled
    }

    fun setHighlightPerTapEnabled(enabled: Boolean) {
        highlightPerTap = enabled
    }

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        this.listener = listener
    }

    fun setDrawEntryLabels(enabled: Boolean) {
        drawEntryLabels = enabled
    }

    /** Grows the slices from nothing over the given time. */
    fun animateY(durationMillis: Int, easing: TimeInterpolator) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis.toLong()
            interpolator = easing
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun setData(data: PieData?) {
        this.data = data
        highlighted = -1
        invalidate()
    }

    /** Clears the selection when given null. */
    fun highlightValues(highlights: Array<Highlight>?) {
        // This stub keeps only the first highlight given, unlike MPAndroidChart, which highlights
        // every slice in the array.
        highlighted = highlights?.firstOrNull()?.x?.toInt() ?: -1
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val set = data?.dataSet
        if (set == null || set.entries.isEmpty()) {
            textPaint.color = noDataTextColor
            textPaint.typeface = noDataTypeface
            textPaint.textSize = 14f * density
            canvas.drawText(noDataText, width / 2f, height / 2f, textPaint)
            return
        }
        val entries = set.entries
        val sum = entries.sumOf { it.value.toDouble() }.toFloat()
        textPaint.textSize = data!!.valueTextSize * density
        textPaint.typeface = data!!.valueTypeface
        val legendWidth = if (legend.drawInside) 0f else legendWidth(entries.map { it.label.orEmpty() })
        val left = offsets[0] * density + if (legend.horizontalAlignment == Legend.LegendHorizontalAlignment.LEFT) legendWidth else 0f
        val right = width - offsets[2] * density - if (legend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT) legendWidth else 0f
        val top = offsets[1] * density
        val bottom = height - offsets[3] * density
        val shift = set.selectionShift * density
        radius = (min(right - left, bottom - top) / 2f - shift).coerceAtLeast(0f)
        center[0] = (left + right) / 2f
        center[1] = (top + bottom) / 2f
        val gap = Math.toDegrees((set.sliceSpace * density / radius.coerceAtLeast(1f)).toDouble()).toFloat()
        var angle = rotationAngle
        entries.forEachIndexed { i, entry ->
            val sweep = if (sum == 0f) 0f else entry.value / sum * 360f * phase
            val r = radius + if (i == highlighted) shift else 0f
            paint.color = set.colors[i % set.colors.size]
            val oval = RectF(center[0] - r, center[1] - r, center[0] + r, center[1] + r)
            canvas.drawArc(oval, angle + gap / 2f, (sweep - gap).coerceAtLeast(0f), true, paint)
            angle += sweep
        }
        if (drawHole) {
            paint.color = transparentCircleColor
            paint.alpha = transparentCircleAlpha
            canvas.drawCircle(center[0], center[1], radius * transparentCircleRadius / 100f, paint)
            paint.color = holeColor
            canvas.drawCircle(center[0], center[1], radius * holeRadius / 100f, paint)
        }
        drawValues(canvas, sum)
        drawLegend(canvas, legendWidth)
    }

    private fun drawValues(canvas: Canvas, sum: Float) {
        val pieData = data!!
        val inner = if (drawHole) radius * holeRadius / 100f else 0f
        val labelRadius = (radius + inner) / 2f
        var angle = rotationAngle
        textPaint.color = pieData.valueTextColor
        for (entry in pieData.dataSet.entries) {
            val sweep = if (sum == 0f) 0f else entry.value / sum * 360f * phase
            val mid = Math.toRadians((angle + sweep / 2f).toDouble())
            val x = center[0] + labelRadius * cos(mid).toFloat()
            val y = center[1] + labelRadius * sin(mid).toFloat()
            val value = if (usePercentValues && sum != 0f) entry.value / sum * 100f else entry.value
            canvas.drawText(pieData.formatter?.getFormattedValue(value) ?: value.toString(), x, y, textPaint)
            if (drawEntryLabels) canvas.drawText(entry.label.orEmpty(), x, y + textPaint.textSize, textPaint)
            angle += sweep
        }
    }

    private fun legendWidth(labels: List<String>): Float {
        if (legend.orientation != Legend.LegendOrientation.VERTICAL) return 0f
        val form = textPaint.textSize
        return labels.maxOf { textPaint.measureText(it) } + form * 1.5f + legend.xEntrySpace * density
    }

    private fun drawLegend(canvas: Canvas, legendWidth: Float) {
        val set = data!!.dataSet
        val form = textPaint.textSize
        val lineHeight = form * 1.4f + legend.yEntrySpace * density
        val vertical = legend.orientation == Legend.LegendOrientation.VERTICAL
        val blockHeight = if (vertical) lineHeight * set.entries.size else lineHeight
        var y = when (legend.verticalAlignment) {
            Legend.LegendVerticalAlignment.TOP -> legend.yOffset * density + form
            Legend.LegendVerticalAlignment.CENTER -> (height - blockHeight) / 2f + form
            Legend.LegendVerticalAlignment.BOTTOM -> height - blockHeight - legend.yOffset * density + form
        }
        var x = if (legend.horizontalAlignment == Legend.LegendHorizontalAlignment.RIGHT) width - legendWidth else 0f
        textPaint.color = Color.DKGRAY
        textPaint.textAlign = Paint.Align.LEFT
        set.entries.forEachIndexed { i, entry ->
            paint.color = set.colors[i % set.colors.size]
            canvas.drawRect(x, y - form * 0.8f, x + form * 0.8f, y, paint)
            canvas.drawText(entry.label.orEmpty(), x + form * 1.2f, y, textPaint)
            if (vertical) y += lineHeight else x += form * 1.5f + textPaint.measureText(entry.label.orEmpty()) + legend.xEntrySpace * density
        }
        textPaint.textAlign = Paint.Align.CENTER
    }

    /** Taps select the slice under the finger; drags turn the pie when rotation is enabled. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val set = data?.dataSet ?: return super.onTouchEvent(event)
        val angle = Math.toDegrees(atan2(event.y - center[1], event.x - center[0]).toDouble()).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchAngle = angle
                moved = false
            }
            MotionEvent.ACTION_MOVE -> if (rotationEnabled) {
                rotationAngle += angle - lastTouchAngle
                moved = moved || angle != lastTouchAngle
                lastTouchAngle = angle
                invalidate()
            }
            MotionEvent.ACTION_UP -> if (!moved && highlightPerTap) selectAt(event.x, event.y, angle, set.entries.map { it.value })
        }
        return true
    }

    private fun selectAt(x: Float, y: Float, angle: Float, values: List<Float>) {
        val distance = hypot(x - center[0], y - center[1])
        val sum = values.sum()
        var index = -1
        if (sum > 0f && distance <= radius && (!drawHole || distance >= radius * holeRadius / 100f)) {
            var start = ((angle - rotationAngle) % 360f + 360f) % 360f
            index = values.indices.firstOrNull { i -> start -= values[i] / sum * 360f; start < 0f } ?: -1
        }
        highlighted = if (index == highlighted) -1 else index
        if (highlighted < 0) {
            listener?.onNothingSelected()
        } else {
            listener?.onValueSelected(data!!.dataSet.entries[index], Highlight(index.toFloat(), values[index], 0))
        }
        invalidate()
    }
}
