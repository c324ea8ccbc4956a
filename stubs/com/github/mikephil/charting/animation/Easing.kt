// Stand-in for part of the MPAndroidChart library, which no package registry here serves. It
// holds only the members that ReportCardView calls, written for this project.
package com.github.mikephil.charting.animation

import android.animation.TimeInterpolator

object Easing {
    /** Speeds up over the first half and slows down over the second. */
    @JvmField
    val EaseInOutQuad = TimeInterpolator { t ->
        if (t < 0.5f) 2f * t * t else 1f - 2f * (1f - t) * (1f - t)
    }
}
