/*
 * Converts between date strings and Date values with SimpleDateFormat in the default locale, and
 * builds date ranges from year, month and week keys. Helpers that return a Date format it and
 * parse the text back, which drops any field the pattern lacks; normalizeDate does only that round
 * trip, and parseDateRange applies it to every bound. Most failures are printed and become null,
 * but convertDateFormat returns an empty string, and normalizeDate, formatDate and parseDate let
 * exceptions reach the caller. addOneMonth and parsePreviousMonth move the Calendar they are
 * given.
 */
package account.model

import util.isEmptyText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun String.convertDateFormat(
    inputFormat: String,
    outPutFormat: String
): String? {
    // Empty input gives null, while a parse or format failure below gives an empty string, so
    // callers can tell the two apart.
    if (isEmptyText()) return null
    try {
        val input = SimpleDateFormat(inputFormat, Locale.getDefault())
        val date = input.parse(this)
        val output = SimpleDateFormat(outPutFormat, Locale.getDefault())
        return output.format(date)
    } catch (ex: Exception) {
        ex.printStackTrace()
        return ""
    }
}

fun formatCurrentDate(outPutFormat: String): String? {
    try {
        val output = SimpleDateFormat(outPutFormat, Locale.getDefault())
        return output.format(Calendar.getInstance().time)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

fun parseCurrentDate(outPutFormat: String): Date? {
    try {
        val output = SimpleDateFormat(outPutFormat, Locale.getDefault())
        // Formatting then parsing keeps only the pattern's fields, so with "yyyy-MM-dd" the result
        // is today at midnight.
        return output.parse(output.format(Calendar.getInstance().time))
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

// Turns a year, year-month, year-week or year-week-day key into a start/end date pair.
 fun parseDateRange(textToParse: String?, outputFormat: String): Pair<Date?, Date?>? {
    var range: Pair<Date?, Date?>? = null
    try {
        if (textToParse.isNullOrEmpty()) return null
        val cal = Calendar.getInstance()
        // Week 1 is the first week with at least four days in the new year, while the first day of
        // the week stays the default locale's, not the Sunday that weekRange fixes.
        cal.minimalDaysInFirstWeek = 4
        if (textToParse!!.contains("-")) {
            // Trailing empty tokens are dropped, so "2023-" yields one token and matches no
            // branch, as does any count other than two or three, and null is returned.
            val tokens = textToParse.split("-".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            val startDate: Date?
            val endDate: Date?
            if (tokens.size == 2) { // range two dates
                val year = tokens[0].toInt()
                if (tokens[1].contains("W")) { // contains W
                    cal[Calendar.YEAR] = year
                    // substring(1) drops the first character of the week token, so "2023-W05" sets
                    // week 5.
                    val weekNumber = tokens[1].substring(1).toInt()
                    cal[Calendar.WEEK_OF_YEAR] = weekNumber
                    cal[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
                    startDate = cal.time.normalizeDate(outputFormat)
                    cal[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY
                    endDate = cal.time.normalizeDate(outputFormat)
                    range = Pair(startDate, endDate)
                } else {
                    val month = tokens[1].toInt()
                    // Setting year and month first puts the calendar in the target month, so
                    // getActualMaximum below reads that month's length, such as 29 for a leap
                    // February.
                    cal[year, month] = cal.getActualMinimum(Calendar.DAY_OF_MONTH)
                    cal.setStartOfDay()
                    startDate = cal.time.normalizeDate(outputFormat)
                    cal[year, month] = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
                    // The end-of-day time survives only if outputFormat has time fields; with
                    // "yyyy-MM-dd", normalizeDate cuts it back to midnight.
                    cal.setEndOfDay()
                    endDate = cal.time.normalizeDate(outputFormat)
                    range = Pair(startDate, endDate)
                }
            } else if (tokens.size == 3) {
                val year = tokens[0].toInt()
                // Only the exact suffix "WE" selects Saturday, any other the week's Sunday. This form
                // yields a start date and a null end.
                val isWeekend = tokens[2] == "WE"
                cal[Calendar.YEAR] = year
                val weekNumber = tokens[1].substring(1).toInt()
                cal[Calendar.WEEK_OF_YEAR] = weekNumber
                cal[Calendar.DAY_OF_WEEK] =
                    if (isWeekend) Calendar.SATURDAY else Calendar.SUNDAY
                startDate = cal.time.normalizeDate(outputFormat)
                range = Pair(startDate, null)
            }
        } else { //whole year
            val year = textToParse!!.toInt()
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = Calendar.JANUARY
            // The calendar keeps the current time of day here and in the week branches, so how
            // much of it remains depends on outputFormat.
            cal[Calendar.DAY_OF_YEAR] = 1
            cal[Calendar.DAY_OF_MONTH] = 1
            val startDate =
                cal.time.normalizeDate(outputFormat)
            cal[Calendar.MONTH] = Calendar.DECEMBER
            cal[Calendar.DAY_OF_MONTH] = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
            // DAY_OF_YEAR is set to 365 or 366 by the year's length, so "2024" and "2023" both end
            // on 31 December.
            cal[Calendar.DAY_OF_YEAR] = cal.getActualMaximum(Calendar.DAY_OF_YEAR)
            val endDate = cal.time.normalizeDate(outputFormat)
            range = Pair(startDate, endDate)
        }
    } catch (ex: Exception) {
        // A non-numeric token throws NumberFormatException before any assignment to range, so the
        // function then returns null.
        ex.printStackTrace()
    }
    return range
}

 fun addOneMonth(date: Date, outPutFormat: String, calendarInstance: Calendar): Date? {
    try {
        val output = SimpleDateFormat(outPutFormat, Locale.getDefault())
        // The caller's calendar keeps the moved time after return, and add clamps the day, so 31
        // January becomes 28 or 29 February.
        calendarInstance.time = date
        calendarInstance.add(Calendar.MONTH, 1)
        return output.parse(output.format(calendarInstance.time))
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

 fun formatPreviousMonth(date: Date, outPutFormat: String): String? {
    try {
        val output = SimpleDateFormat(outPutFormat, Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.time = date
        // A fresh calendar is used here, so no caller state changes; 31 March steps back to the
        // last day of February.
        calendar.add(Calendar.MONTH, -1)
        return output.format(calendar.time)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

 fun parsePreviousMonth(date: Date, outPutFormat: String, calendarInstance: Calendar): Date? {
    try {
        val output = SimpleDateFormat(outPutFormat, Locale.getDefault())
        calendarInstance.time = date
        // As in addOneMonth, the given calendar keeps the moved time.
        calendarInstance.add(Calendar.MONTH, -1)
        return output.parse(output.format(calendarInstance.time))
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

 fun Date.normalizeDate(format: String): Date? {
    val output = SimpleDateFormat(format, Locale.getDefault())
    // Not wrapped in a try, so an invalid pattern or a ParseException reaches the caller;
    // parseDateRange catches both.
    return output.parse(output.format(this))
}


 fun formatDate(date: Date, format: String): String {
    val output = SimpleDateFormat(format, Locale.getDefault())
    return output.format(date)
}

 fun parseDate(text: String, format: String): Date? {
    val input = SimpleDateFormat(format, Locale.getDefault())
    return input.parse(text)
}

 fun weekRange(year: Int, week: Int, outPutFormat: String): Pair<String, String>? {
    val cal = Calendar.getInstance()
    // Sunday starts each week, the same rule as DateUtils.weekOfYear, so weekRange(2023, 1,
    // "dd-MM-yyyy") gives ("01-01-2023", "07-01-2023"), because 1 January 2023 is a Sunday.
    cal.firstDayOfWeek = Calendar.SUNDAY
    cal.minimalDaysInFirstWeek = 4
    cal[Calendar.YEAR] = year
    cal[Calendar.WEEK_OF_YEAR] = week
    cal[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
    val startDate: Date = cal.time
    val startDateText = formatDate(startDate, outPutFormat)
    cal[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY
    val saturdayDate: Date = cal.time
    val endDateText = formatDate(saturdayDate, outPutFormat)
    return Pair(startDateText, endDateText)
}

/**
 * Clears the time of day, while setEndOfDay below sets its last millisecond instead.
 */
private fun Calendar.setStartOfDay() {
    this[Calendar.HOUR_OF_DAY] = 0
    this[Calendar.MINUTE] = 0
    this[Calendar.SECOND] = 0
    this[Calendar.MILLISECOND] = 0
}

private fun Calendar.setEndOfDay() {
    this[Calendar.HOUR_OF_DAY] = 23
    this[Calendar.MINUTE] = 59
    this[Calendar.SECOND] = 59
    this[Calendar.MILLISECOND] = 999
}
