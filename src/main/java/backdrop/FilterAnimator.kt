package backdrop

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator

/** Told when the list in front is shown again (start) or moved aside for the filters (end). */
interface ScrollListener {
    fun onLoadStart()

    fun onLoadEnd()
}

/**
 * A backdrop: a tap on the toggle slides the front layer down to reveal the filter layer behind
 * it, another tap (or close) slides it back. The toggle wears the closed look while the filters
 * are hidden and the open look while they show.
 */
class FilterAnimator(
    private val context: Context,
    private val toggle: View,
    private val backLayer: View,
    private val frontLayer: View,
    private val offset: Int,
    private val interpolator: Interpolator,
    private val closedLook: Drawable?,
    private val openLook: Drawable?,
    private val listener: ScrollListener?
) : View.OnClickListener {

    private var open = false

    init {
        closedLook?.let { toggle.background = it }
    }

    override fun onClick(view: View) {
        if (open) close() else open()
    }

    private fun open() {
        open = true
        backLayer.visibility = View.VISIBLE
        slideTo((backLayer.height + offset).toFloat())
        openLook?.let { toggle.background = it }
        listener?.onLoadEnd()
    }

    fun close() {
        if (!open) return
        open = false
        slideTo(0f)
        closedLook?.let { toggle.background = it }
        listener?.onLoadStart()
    }

    private fun slideTo(y: Float) {
        val animator = ObjectAnimator.ofFloat(frontLayer, "translationY", y)
        animator.duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        animator.interpolator = interpolator
        animator.start()
    }
}
