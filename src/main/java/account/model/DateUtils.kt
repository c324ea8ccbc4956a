package account.model

import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    private fun toCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.time = date
        return calendar
    }

    /**
     * Returns -1 if either date is null or the end precedes the start. Otherwise it counts
     * calendar years only, so 31 Dec 2023 to 1 Jan 2024 gives 1.
     */
    fun yearDifference(startDate: Date?, endDate: Date?): Int {
        if (startDate == null || endDate == null) return -1
        return if (endDate < startDate) -1 else toCalendar(endDate)[Calendar.YEAR] - toCalendar(
            startDate
        )[Calendar.YEAR]
    }

    fun monthOf(dateObj: Date): Int {
        val cal = Calendar.getInstance()
        cal.time = dateObj
        // Calendar months are zero-based, so January is 0.
        return cal[Calendar.MONTH]
    }

    /**
     * Weeks run Sunday to Saturday, and week 1 is the first with at least 4 days in the new year,
     * the rule weekRange and parseDateRange use.
     */
    fun weekOfYear(dateObj: Date): Int = weekCalendar(dateObj)[Calendar.WEEK_OF_YEAR]

    /** The year the date's week belongs to, which around New Year can be the neighbouring one. */
    fun weekYearOf(dateObj: Date): Int = weekCalendar(dateObj).weekYear

    private fun weekCalendar(dateObj: Date): Calendar {
        val cal = Calendar.getInstance()
        cal.firstDayOfWeek = Calendar.SUNDAY
        cal.minimalDaysInFirstWeek = 4
        cal.time = dateObj
        return cal
    }

    fun yearOf(dateObj: Date): Int {
        val cal = Calendar.getInstance()
        cal.time = dateObj
        return cal[Calendar.YEAR]
    }

    fun shortMonthNames(): Array<String> {
        // Names follow the default locale. The array has 13 slots, so index it by Calendar.MONTH
        // rather than relying on its size.
        return DateFormatSymbols().shortMonths
    }

    // True when both dd-MM-yyyy dates parse and the first is not after the second.
    fun isDateNotAfter(toString: String?, endDate: String?): Boolean {
        // Equal dates count as true. Text that does not parse throws from parseDate instead of
        // returning false.
        var status = false
        if (toString != null && endDate != null) {
            val end = parseDate(endDate, "dd-MM-yyyy")
            val start = parseDate(toString, "dd-MM-yyyy")
            if (start != null && end != null && !start.after(end)) {
                status = true
            }
        }
        return status
    }
}
