// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.highlight

/** The slice index and value that a tap selected. */
class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
