// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.components

/** The chart's description; this stand-in draws none and keeps only whether it is enabled. */
class Description {
    internal var enabled = true

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}

/** Where and how PieChart lists each slice's colour beside its label. */
class Legend {
    enum class LegendOrientation { HORIZONTAL, VERTICAL }
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    internal var drawInside = false
    internal var yOffset = 3f
    internal var xEntrySpace = 6f
    internal var yEntrySpace = 0f
    internal var orientation = LegendOrientation.HORIZONTAL
    internal var verticalAlignment = LegendVerticalAlignment.BOTTOM
    internal var horizontalAlignment = LegendHorizontalAlignment.LEFT

    fun setDrawInside(drawInside: Boolean) {
        this.drawInside = drawInside
    }

    fun setYOffset(offset: Float) {
        yOffset = offset
    }

    fun setXEntrySpace(space: Float) {
        xEntrySpace = space
    }

    fun setYEntrySpace(space: Float) {
        yEntrySpace = space
    }

    fun setOrientation(orientation: LegendOrientation) {
        this.orientation = orientation
    }

    fun setVerticalAlignment(alignment: LegendVerticalAlignment) {
        verticalAlignment = alignment
    }

    fun setHorizontalAlignment(alignment: LegendHorizontalAlignment) {
        horizontalAlignment = alignment
    }
}
