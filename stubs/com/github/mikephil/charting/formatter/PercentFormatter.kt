// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.formatter

import java.util.Locale

/** Shows a value as a percentage with one decimal, e.g. 30.0 %. */
class PercentFormatter {
    fun getFormattedValue(value: Float): String = String.format(Locale.getDefault(), "%.1f %%", value)
}
