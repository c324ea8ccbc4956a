// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.Typeface
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF

open class Entry(val value: Float)

/** One slice: its value and the label that the legend shows. */
class PieEntry(value: Float, val label: String?) : Entry(value)

class PieDataSet(entries: List<PieEntry?>, val label: String?) {
    val entries: List<PieEntry> = entries.filterNotNull()
    internal var colors: List<Int> = listOf(Color.GRAY)
    internal var drawIcons = true
    internal var sliceSpace = 0f
    internal var iconsOffset = MPPointF(0f, 0f)
    internal var selectionShift = 18f

    fun setDrawIcons(enabled: Boolean) {
        drawIcons = enabled
    }

    /** Gap in dp left between neighbouring slices. */
    fun setSliceSpace(space: Float) {
        sliceSpace = space
    }

    fun setIconsOffset(offset: MPPointF) {
        iconsOffset = offset
    }

    /** How far in dp a selected slice stands out. */
    fun setSelectionShift(shift: Float) {
        selectionShift = shift
    }

    /** Slices take these colours in turn. */
    fun setColors(colors: List<Int>) {
        if (colors.isNotEmpty()) this.colors = ArrayList(colors)
    }
}

class PieData(val dataSet: PieDataSet) {
    internal var formatter: PercentFormatter? = null
    internal var valueTextSize = 13f
    internal var valueTextColor = Color.BLACK
    internal var valueTypeface: Typeface? = null

    fun setValueFormatter(formatter: PercentFormatter) {
        this.formatter = formatter
    }

    /** Size in sp of the value drawn on each slice. */
    fun setValueTextSize(size: Float) {
        valueTextSize = size
    }

    fun setValueTextColor(color: Int) {
        valueTextColor = color
    }

    fun setValueTypeface(typeface: Typeface?) {
        valueTypeface = typeface
    }
}
