// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.utils

import android.graphics.Color

/** A point offset in dp. */
class MPPointF(val x: Float, val y: Float)

/** Sets of slice colours. */
object ColorTemplate {
    @JvmField
    val VORDIPLOM_COLORS = intArrayOf(Color.rgb(239, 154, 154), Color.rgb(255, 204, 128), Color.rgb(255, 241, 118), Color.rgb(165, 214, 167), Color.rgb(144, 202, 249))
    @JvmField
    val JOYFUL_COLORS = intArrayOf(Color.rgb(233, 30, 99), Color.rgb(255, 152, 0), Color.rgb(205, 220, 57), Color.rgb(0, 150, 136), Color.rgb(63, 81, 181))
    @JvmField
    val COLORFUL_COLORS = intArrayOf(Color.rgb(183, 28, 28), Color.rgb(245, 127, 23), Color.rgb(27, 94, 32), Color.rgb(13, 71, 161), Color.rgb(74, 20, 140))
    @JvmField
    val LIBERTY_COLORS = intArrayOf(Color.rgb(178, 223, 219), Color.rgb(128, 203, 196), Color.rgb(77, 182, 172), Color.rgb(38, 166, 154), Color.rgb(0, 121, 107))
    @JvmField
    val PASTEL_COLORS = intArrayOf(Color.rgb(206, 147, 216), Color.rgb(179, 157, 219), Color.rgb(159, 168, 218), Color.rgb(129, 212, 250), Color.rgb(128, 222, 234))

    @JvmStatic
    fun getHoloBlue(): Int = Color.rgb(51, 181, 229)
}
