package app.range

/** Range helpers. */
object DateRangeUtils {

    /** The value, or maximum when the value is larger. */
    fun coerceAtMost(value: Int, maximum: Int): Int = if (value > maximum) maximum else value
}
