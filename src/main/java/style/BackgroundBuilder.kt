package style

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Draws a view's background of a given size: a rectangle (shape 0, or no shape), a rounded
 * rectangle (1: the per-corner radii, else the corner radius) or an oval (2); filled with the fill
 * colour or the primary gradient, outlined with the border colour or the secondary gradient.
 */
class BackgroundBuilder private constructor(
    private val width: Int,
    private val height: Int,
    private val paint: Paint
) {
    private var shape = -1
    private var borderWidth = 0
    private var fillColor = 0
    private var borderColor = 0
    private var radii: FloatArray? = null
    private var cornerRadius = 0f
    private var primaryStart = 0
    private var primaryEnd = 0
    private var secondaryStart = 0
    private var secondaryEnd = 0
    private var clip = false

    fun setShape(shape: Int) = apply { this.shape = shape }

    fun setBorderWidth(width: Int) = apply { borderWidth = width }

    fun setFillColors(fill: Int, border: Int) = apply { fillColor = fill; borderColor = border }

    fun setRadii(radii: FloatArray?) = apply { this.radii = radii }

    fun setCornerRadius(radius: Float) = apply { cornerRadius = radius }

    /** The fill gradient, start to end, left to right; both 0 means the plain fill colour. */
    fun setPrimaryColors(start: Int, end: Int) = apply { primaryStart = start; primaryEnd = end }

    /** The border gradient; both 0 means the plain border colour. */
    fun setSecondaryColors(start: Int, end: Int) = apply { secondaryStart = start; secondaryEnd = end }

    /** Clips the view's content to the shape. */
    fun setClip(clip: Boolean) = apply { this.clip = clip }

    /** Draws the background and sets it on the view; nothing is set when there is nothing to draw. */
    fun attachTo(view: View, context: Context) {
        val hasFill = fillColor != 0 || primaryStart != 0 || primaryEnd != 0
        val hasBorder = borderWidth > 0 && (borderColor != 0 || secondaryStart != 0 || secondaryEnd != 0)
        if (width <= 0 || height <= 0 || !(hasFill || hasBorder)) return
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val inset = if (hasBorder) borderWidth / 2f else 0f
        val path = outline(RectF(inset, inset, width - inset, height - inset))
        paint.isAntiAlias = true
        if (hasFill) {
            paint.style = Paint.Style.FILL
            paint.shader = gradient(primaryStart, primaryEnd)
            paint.color = fillColor
            canvas.drawPath(path, paint)
        }
        if (hasBorder) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = borderWidth.toFloat()
            paint.shader = gradient(secondaryStart, secondaryEnd)
            paint.color = borderColor
            canvas.drawPath(path, paint)
        }
        paint.shader = null
        view.background = BitmapDrawable(context.resources, bitmap)
        if (clip) {
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, outline: Outline) {
                    when (shape) {
                        2 -> outline.setOval(0, 0, v.width, v.height)
                        1 -> outline.setRoundRect(0, 0, v.width, v.height, radii?.maxOrNull() ?: cornerRadius)
                        else -> outline.setRect(0, 0, v.width, v.height)
                    }
                }
            }
            view.clipToOutline = true
        }
    }

    private fun outline(rect: RectF): Path {
        val path = Path()
        when (shape) {
            2 -> path.addOval(rect, Path.Direction.CW)
            1 -> path.addRoundRect(rect, radii ?: FloatArray(8) { cornerRadius }, Path.Direction.CW)
            else -> path.addRect(rect, Path.Direction.CW)
        }
        return path
    }

    private fun gradient(start: Int, end: Int): Shader? =
        if (start == 0 && end == 0) null
        else LinearGradient(0f, 0f, width.toFloat(), 0f, start, end, Shader.TileMode.CLAMP)

    companion object {
        fun forSize(width: Int, height: Int, paint: Paint) = BackgroundBuilder(width, height, paint)
    }
}
