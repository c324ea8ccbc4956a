package app.range

import java.util.Calendar
import java.util.Date

/** Range helpers. */
object DateRangeUtils {

    /** Every day from start to end, both included, at the start's time of day. */
    fun datesBetween(start: Date, end: Date): List<Date> {
        val calendar = Calendar.getInstance()
        calendar.time = start
        val days = ArrayList<Date>()
        while (!calendar.time.after(end)) {
            days.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return days
    }
}
