// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.listener

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface OnChartValueSelectedListener {
    fun onValueSelected(e: Entry?, h: Highlight?)

    fun onNothingSelected()
}
