/*
 * Shows one period at a time (a chunk of up to seven days, a month or a year) in a fading
 * TextSwitcher, and the previous and next buttons step through a list of periods. Each show*Range
 * method parses yyyy-MM-dd bounds and builds an indexed list of periods. It selects the entry that
 * contains today, or index 0, displays it through an apply*Selection helper, and installs
 * listeners that close over that list and a local position counter. setDate instead keeps a single
 * current month and steps it by one month at a time, within optional limits. Each displayed period
 * is reported to onPeriodChanged as yyyy-MM-dd strings, so set the listener before any show call
 * if it needs the first period.
 */
package com.veldebex.daily.expense.widget

import account.model.DateUtils
import account.model.addOneMonth
import account.model.formatCurrentDate
import account.model.formatDate
import account.model.parseCurrentDate
import account.model.parseDate
import account.model.parseDateRange
import account.model.parsePreviousMonth
import app.range.DateRangeUtils
import util.ViewUtils
import com.veldebex.daily.expense.R
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.TextSwitcher
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Calendar
import java.util.Date

/**
 * Compound header with previous and next buttons around a TextSwitcher. Each show*Range or
 * setDate call rebuilds the list of periods and replaces both click listeners, so the most
 * recent call decides how the buttons step.
 */
class PeriodFilterView(context: Context, attr: AttributeSet?) : ConstraintLayout(context, attr) {

    /**
     * Set by initViews from the inflated layout. Without attributes they stay null, and the
     * show*Range methods then neither display nor report anything, because each display goes
     * through periodSwitcher?.let.
     */
    private var nextButton: ImageButton? = null
    private var previousButton: ImageButton? = null
    private var periodSwitcher: TextSwitcher? = null
    /**
     * Only setOnPeriodChanged assigns this, by wrapping the caller's callback so the helpers can
     * pass null ends.
     */
    private var onPeriodChanged: ((String?, String?) -> Unit)? = null

    /** The listener gets the period's start and end as yyyy-MM-dd, "" for an open end. */
    fun setOnPeriodChanged(listener: (String, String) -> Unit) {
        // This replaces any earlier listener, and periods already shown are not reported again to
        // the new one.
        onPeriodChanged = { start, end -> listener(start.orEmpty(), end.orEmpty()) }
    }

    init {
        // Runs during construction, so the child views exist before any show call can reach them.
        initViews(context, attr)
    }

    private fun initViews(context: Context, attr: AttributeSet?) {
        // Without attributes there is no layout resource to inflate, so the view stays empty and
        // every view field stays null.
        if (attr ==null) return
        var a: TypedArray? = null
        try {
            a = context.obtainStyledAttributes(attr, R.styleable.PeriodFilterView);
            a?.apply {
                // The filterLayout attribute names the layout to inflate into this view.
                val root = ViewUtils.inflateInto(this@PeriodFilterView, getResourceId(R.styleable.PeriodFilterView_filterLayout, 0), true)
                nextButton = root.findViewById(R.id.next_icon)
                previousButton = root.findViewById(R.id.previous_icon)
                periodSwitcher = root.findViewById(R.id.period_switcher)


                // New text fades in over 800 ms while the old text fades out in 200 ms.
                val inAnimate: Animation = AlphaAnimation(0.0f, 1.0f)
                inAnimate.duration = 800
                val outAnimate: Animation = AlphaAnimation(1.0f, 0.0f);
                outAnimate.duration = 200;

                periodSwitcher?.inAnimation = inAnimate
                periodSwitcher?.outAnimation = outAnimate

            }

        } catch (e : Exception){
            // A failed inflation leaves the view fields null instead of stopping construction.
            e.printStackTrace()
        }
        finally {
            // The TypedArray is recycled whether or not inflation succeeded.
            a?.recycle()
        }
    }


    fun showWeekRange(startDate : String, endDate: String){
        try {
            // yyyy-MM-dd strings sort in date order, so a plain string comparison rejects an end
            // that comes before the start.
            if (ViewUtils.isEmptyText(startDate) || ViewUtils.isEmptyText(endDate) || endDate.compareTo(startDate) < 0) {
                return
            }

            var currentDatePosition = 0
            // Chunks are stored and shown as dd-MM-yyyy, and applyDateRangeSelection parses that
            // format back before reporting.
            val formatData = "dd-MM-yyyy"
            val endDateObject = parseDate(endDate, "yyyy-MM-dd")
            val startDateObject = parseDate(startDate, "yyyy-MM-dd")
            val weeksPairArray = SparseArray<Pair<String?, String?>>()
            if (startDateObject ==null) return

            // A range of one day becomes a single entry with no end, shown as just that date.
            if (endDateObject !=null && startDateObject == endDateObject){
                val pair: Pair<String?, String?> = Pair(formatDate(startDateObject, formatData), null)
                weeksPairArray.put(0, pair);
                currentDatePosition = 0
            } else {


                val calendar = Calendar.getInstance()
                var calendarTime: Date? = startDateObject;
                calendar.time = calendarTime
                // Counting from the day before start makes dayDuration the inclusive number of
                // days. For a range from day 1 to day 10, the anchor is day 0 and dayDuration is
                // 10. Rounding keeps a day that a daylight-saving switch shortens by an hour.
                calendar.add(Calendar.DATE, -1)
                calendarTime = calendar.time
                val dayDuration = Math.round((endDateObject!!.time - calendarTime.time) / (24 * 60 * 60 * 1000.0)).toInt();
                if (dayDuration < 0) return


                var position = 0
                var offsetPosition = -1
                // Splits the days into chunks of at most 7, counted from the start rather than
                // aligned to calendar weeks. With dayDuration 10 and anchor day 0, the first pass
                // covers day 1 to day 7 and leaves calendarTime at day 7. The second pass covers
                // day 8 to day 10 and ends the loop at position 10.
                while (position < dayDuration) {
                    var day = if (dayDuration - position >= 7) 7 else dayDuration - position

                    // Later chunks begin the day after the previous chunk's end, which
                    // calendarTime holds.
                    val detStart = if (position == 0) {
                        parseDate(startDate, "yyyy-MM-dd")?.let { formatDate(it, formatData) }
                    } else {
                        calendar.time = calendarTime
                        calendar.add(Calendar.DATE, 1)
                        formatDate(calendar.time, formatData)
                    }

                    calendar.time = calendarTime
                    calendar.add(Calendar.DATE, day)
                    val detEnd= formatDate(calendar.time, formatData)

                    // A last chunk of a single day keeps only its start, like the one-day range
                    // above.
                    val weekPair: Pair<String?, String?> = if (detStart==detEnd) Pair(detStart, null) else Pair(detStart, detEnd);
                    weeksPairArray.put(++offsetPosition, weekPair)

                    val firstDatePeriod = detStart?.let { parseDate(it, formatData) }
                    // The chunk's end becomes the anchor for the next pass. It is reparsed from
                    // the formatted string, which drops any time of day.
                    calendarTime = detEnd?.let { parseDate(it, formatData) }
                    val currentDate = parseCurrentDate(formatData)

                    // If today falls inside this chunk, its index becomes the first selection.
                    // Otherwise the first chunk stays selected.
                    if (currentDate !=null && firstDatePeriod!=null && calendarTime!=null ){
                        val datesRange = DateRangeUtils.datesBetween(firstDatePeriod, calendarTime)
                        if (datesRange.contains(currentDate)){
                            currentDatePosition = offsetPosition
                        }
                    }

                    position += day
                }
            }

            // Both click listeners capture and change this counter. A later show call builds a new
            // counter and list and replaces both listeners.
            var currentDateInSelectedWeek = currentDatePosition

            periodSwitcher?.let {
                applyDateRangeSelection(it, currentDateInSelectedWeek, weeksPairArray)
            }

            nextButton?.setOnClickListener {
                val lastPartPosition = weeksPairArray.size() - 1
                // Does nothing past the last chunk, so repeated clicks cannot leave the list.
                if (currentDateInSelectedWeek < 0 || currentDateInSelectedWeek >= lastPartPosition) return@setOnClickListener
                periodSwitcher?.let {
                    applyDateRangeSelection(it, ++currentDateInSelectedWeek, weeksPairArray)
                }
            }

            previousButton?.setOnClickListener {
                // Does nothing at the first chunk.
                if (currentDateInSelectedWeek <= 0) return@setOnClickListener
                periodSwitcher?.let {
                    applyDateRangeSelection(it, --currentDateInSelectedWeek, weeksPairArray)
                }
            }

        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun showYearRange(startDate: String, endDate: String) {
        try {

            if (ViewUtils.isEmptyText(startDate) || ViewUtils.isEmptyText(endDate) || endDate.compareTo(startDate) < 0) {
                return
            }

            var currentDatePosition = 0
            val endDateObject = parseDate(endDate, "yyyy-MM-dd")
            val startDateObject = parseDate(startDate, "yyyy-MM-dd")
            if (startDateObject ==null || endDateObject ==null) return

            val calendar = Calendar.getInstance()
            calendar.time = startDateObject
            val startYear = calendar.get(Calendar.YEAR)
            calendar.time = endDateObject
            val endYear = calendar.get(Calendar.YEAR)

            // Only compared with 0 here. The listed years come from the calendar years of the two
            // dates.
            val yearDuration = DateUtils.yearDifference(startDateObject, endDateObject)
            val currentDateObject = parseCurrentDate("dd-MM-yyyy")
            // When today cannot be parsed, currentYear is 0. That matches no listed year, so the
            // first year stays selected.
            val currentYear = currentDateObject?.let { DateUtils.yearOf(currentDateObject) } ?: 0

            if (yearDuration < 0) return

            val yearArray = SparseIntArray()
            when {
                // A zero difference lists only the start year.
                yearDuration ==0 -> {
                    yearArray.put(0, startYear)
                    currentDatePosition = 0
                }
                // Otherwise each calendar year from startYear to endYear inclusive gets the next
                // index. A start year Y and end year Y+2 give indices 0, 1 and 2 holding Y, Y+1
                // and Y+2.
                startYear <= endYear -> {
                    var position = -1
                    for (year in startYear..endYear) {
                        yearArray.put(++position, year)
                        if (currentYear == year) {
                            currentDatePosition = position
                        }
                    }
                }
            }

            // Both listeners below share this counter, which stays between 0 and the last index of
            // yearArray.
            var currentDateInYearRange = currentDatePosition
            periodSwitcher?.let {
                applyYearSelection(it,currentDateInYearRange, yearArray)
            }

            nextButton?.setOnClickListener {
                val lastPartPosition = yearArray.size() - 1
                if (currentDateInYearRange < 0 || currentDateInYearRange >= lastPartPosition) return@setOnClickListener
                periodSwitcher?.let {
                    applyYearSelection(it,++currentDateInYearRange, yearArray)
                }
            }

            previousButton?.setOnClickListener {
                if (currentDateInYearRange <= 0) return@setOnClickListener
                periodSwitcher?.let {
                    applyYearSelection(it,--currentDateInYearRange, yearArray)
                }
            }
        } catch (e : Exception){
            e.printStackTrace()
        }

    }

    fun showMonthRange(startDate: String, endDate: String) {
        try {
            if (ViewUtils.isEmptyText(startDate) || ViewUtils.isEmptyText(endDate) || endDate.compareTo(startDate) < 0) {
                return
            }

            var currentDatePosition = 0
            val endDateObject = parseDate(endDate, "yyyy-MM-dd")
            val startDateObject = parseDate(startDate, "yyyy-MM-dd")
            if (startDateObject ==null || endDateObject ==null) return

            val calendar = Calendar.getInstance()
            calendar.time = startDateObject
            val startYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is 0-based; months here are 1–12 so they can index DateUtils.shortMonthNames()
            // with month-1.
            val startMonth = calendar.get(Calendar.MONTH)+1

            calendar.time = endDateObject
            val endMonth = calendar.get(Calendar.MONTH)+1

            var currentYear = 0
            var currentMonth = 0

            // Today's month is made 1-based to match startMonth and endMonth. Both values stay 0
            // when today cannot be parsed, so no entry matches and the first month stays selected.
            parseCurrentDate("dd-MM-yyyy")?.let {currentDateObject ->
                currentYear = DateUtils.yearOf(currentDateObject)
                currentMonth = DateUtils.monthOf(currentDateObject)+1
            }

            val yearDuration = DateUtils.yearDifference(startDateObject, endDateObject)
            if (yearDuration < 0) return

            val monthPairArray = SparseArray<Pair<String?, String?>>()
            when {
                yearDuration ==0 -> {
                    // Within one year the months run from startMonth to endMonth, each stored as a
                    // pair of short month name and year.
                    if (startMonth <= endMonth) {
                        var position = -1
                        for (month in startMonth..endMonth) {
                            val monthRange: Pair<String?, String?> = Pair( DateUtils.shortMonthNames()[month-1], startYear.toString())
                            monthPairArray.put(++position, monthRange)
                            if (currentMonth==month && currentYear==startYear) {
                                currentDatePosition = position
                            }
                        }
                    }
                }
                // Negative differences have already returned, so this covers every difference
                // above 0. The first year runs from startMonth to month 12, middle years are
                // complete, and the last year ends at endMonth.
                yearDuration >= 0 -> {
                    var yearOffsetVal = startYear

                    var position = -1
                    var yearIndex = 0
                    // With start month 11 of year Y, end month 2 of year Y+1 and a difference of
                    // 1, indices 0 to 3 hold months 11 and 12 of Y and then months 1 and 2 of Y+1.
                    while (yearIndex <= yearDuration) {
                        val monthEnd : Int
                        var month : Int =if (yearIndex==0) {
                            monthEnd = 12
                            startMonth
                        } else {
                            monthEnd = if (yearIndex==yearDuration) endMonth else 12
                            1
                        }


                        while (month <= monthEnd){
                            val monthRange: Pair<String?, String?> = Pair( DateUtils.shortMonthNames()[month-1], yearOffsetVal.toString())
                            monthPairArray.put(++position, monthRange)
                            if (currentMonth==month && currentYear==yearOffsetVal) {
                                currentDatePosition = position
                            }
                            month++
                        }
                        // Each pass advances one calendar year, so yearOffsetVal stays in step
                        // with yearIndex.
                        yearOffsetVal++
                        yearIndex++
                    }
                }
            }

            // Month entries are displayed by applyWeekSelection, which turns the name and year
            // back into a date range.
            var currentDateInMonthRange = currentDatePosition

            periodSwitcher?.let {
                applyWeekSelection(it,currentDateInMonthRange, monthPairArray)
            }

            nextButton?.setOnClickListener {
                val lastPartPosition = monthPairArray.size() - 1
                if (currentDateInMonthRange < 0 || currentDateInMonthRange >= lastPartPosition) return@setOnClickListener
                periodSwitcher?.let {
                    applyWeekSelection(it,++currentDateInMonthRange, monthPairArray)
                }
            }

            previousButton?.setOnClickListener {
                if (currentDateInMonthRange <= 0) return@setOnClickListener
                periodSwitcher?.let {
                    applyWeekSelection(it,--currentDateInMonthRange, monthPairArray)
                }
            }
        } catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Switches the view to stepping one calendar month at a time. The limits are compared only by
     * month, so the day within a limit makes no difference.
     */
    fun setDate(minimumDate: Date?, maximumDate: Date?) {
        var minimumDateRange : Date? = null
        var maximumDateRange : Date? = null
        var currentMonthDateObj : Date? = null
        // This Calendar and currentMonthDateObj are shared by both listeners, so each step starts
        // from the last accepted month, whichever button accepted it.
        val calendar = Calendar.getInstance()
        val monthFormat = "MMM yyyy"
        val dateFormat = "dd-MM-yyyy"
        try {
            minimumDate?.let { minimumDateRange = it }
            maximumDate?.let { maximumDateRange = it }



            // The first label and the first report come from today's month. The limits are checked
            // only when stepping.
            periodSwitcher?.setText(formatCurrentDate( monthFormat ))
            currentMonthDateObj = parseCurrentDate(dateFormat)

            currentMonthDateObj?.let {currentDate ->
                val year = DateUtils.yearOf(currentDate)
                val month = DateUtils.monthOf( currentDate )
                // Builds a year-hyphen-month string from yearOf and monthOf, the same form that
                // applyWeekSelection builds from a month name's index.
                parseDateRange("$year-$month", dateFormat)?.let {mRangeObject ->

                    onPeriodChanged?.invoke( mRangeObject.component1()?.let { d1 -> formatDate(d1, "yyyy-MM-dd") },
                        mRangeObject.component2()?.let { d2 -> formatDate(d2, "yyyy-MM-dd") })
                }
            }

            // The new month is only accepted if it is not later than the maximum's month. A refused
            // step leaves the shown month and the stored date unchanged.
            nextButton?.setOnClickListener {
                // If the current date is null or the step returns null, the click does nothing.
                val nextMonthDate = currentMonthDateObj?.let { addOneMonth(it, dateFormat, calendar) }
                nextMonthDate?.let {currentDate ->
                    // a missing maximum date means there is no upper limit
                    if (maximumDateRange.let { it==null || monthIndex(currentDate) <= monthIndex(it) }){
                        // Example: a stepped month equal to the maximum's month has the same
                        // monthIndex and is accepted. One month further its index is one higher,
                        // so the click is ignored.
                        periodSwitcher?.setText(formatDate(currentDate, monthFormat))
                        currentMonthDateObj = currentDate
                        val year = DateUtils.yearOf(currentDate)
                        val month = DateUtils.monthOf( currentDate )
                        parseDateRange("$year-$month", dateFormat)?.let {mRangeObject ->

                            onPeriodChanged?.invoke( mRangeObject.component1()?.let { d1 -> formatDate(d1, "yyyy-MM-dd") },
                                mRangeObject.component2()?.let { d2 -> formatDate(d2, "yyyy-MM-dd") })
                        }
                    }
                }
            }

            // Moving back is refused when the stepped month is earlier than the minimum's month. A
            // null minimum allows every step.
            previousButton?.setOnClickListener {
                // parsePreviousMonth receives the same shared Calendar, and its result is kept
                // only if the checks below accept it.
                val previousMonthDate = currentMonthDateObj?.let { parsePreviousMonth(it, dateFormat, calendar) }
                previousMonthDate?.let {currentDate ->
                    val dateAsString = formatDate(currentDate, monthFormat)
                    // Both branches apply the same update, and they differ only in whether the
                    // minimum is checked.
                    minimumDateRange.let {minRange -> if (minRange ==null) {
                        periodSwitcher?.setText(dateAsString)
                        currentMonthDateObj = currentDate
                        val year = DateUtils.yearOf(currentDate)
                        val month = DateUtils.monthOf( currentDate )
                        parseDateRange("$year-$month", dateFormat)?.let {mRangeObject ->

                            onPeriodChanged?.invoke( mRangeObject.component1()?.let { d1 -> formatDate(d1, "yyyy-MM-dd") },
                                mRangeObject.component2()?.let { d2 -> formatDate(d2, "yyyy-MM-dd") })
                        }
                        }
                        else if (monthIndex(currentDate) >= monthIndex(minRange))  {
                                // currentDate's month is not before minimumDate's -> valid
                                periodSwitcher?.setText(dateAsString)
                                currentMonthDateObj = currentDate
                                val year = DateUtils.yearOf(currentDate)
                                val month = DateUtils.monthOf( currentDate )
                                parseDateRange("$year-$month", dateFormat)?.let {mRangeObject ->

                                    onPeriodChanged?.invoke( mRangeObject.component1()?.let { d1 -> formatDate(d1, "yyyy-MM-dd") },
                                        mRangeObject.component2()?.let { d2 -> formatDate(d2, "yyyy-MM-dd") })
                                }
                            }
                    }
                }
            }

        } catch (e : Exception){
            e.printStackTrace()
        }

    }

    /** Counts months, so two dates of the same month compare equal. */
    private fun monthIndex(date: Date) = DateUtils.yearOf(date) * 12 + DateUtils.monthOf(date)

    /**
     * Shows a chunk as "start - end", or only the start when the end is null. Each dd-MM-yyyy
     * string is parsed and reformatted as yyyy-MM-dd before it is reported.
     */
    private fun applyDateRangeSelection(
        calendarView: TextSwitcher,
        position: Int,
        mDateRanges: SparseArray<Pair<String?, String?>>
    ) {
        val dateInRange = mDateRanges[position]
        var startObjectStr : Date? = null
        var dateValue = ""
        dateInRange.first?.let {start ->
            dateValue =  start;
            startObjectStr = parseDate(start, "dd-MM-yyyy")
        }

        var endObjectStr : Date? = null
        dateInRange.second?.let {end ->
            dateValue = "$dateValue - $end";
            endObjectStr = parseDate(end, "dd-MM-yyyy")
        }

        calendarView.setText(dateValue)
        // A string that fails to parse is reported as null, just like a missing end.
        onPeriodChanged?.invoke(startObjectStr?.let { formatDate(it, "yyyy-MM-dd") },
            endObjectStr?.let { formatDate(it, "yyyy-MM-dd") } )
    }

    /**
     * Shows a month entry as its name and year separated by a space. It then asks parseDateRange
     * for that month's range, using the year and the name's 0-based index in shortMonthNames.
     */
    private fun applyWeekSelection(calendarView: TextSwitcher, position: Int, mDateRanges: SparseArray<Pair<String?, String?>>) {
         val dateInRange = mDateRanges[position]
         var dateValue = ""
         dateInRange?.first?.let {start ->
             dateValue =  start;
         }

        dateInRange?.second?.let {end ->
            dateValue = "$dateValue $end";
        }


        calendarView.setText(dateValue)

        val monthNames = DateUtils.shortMonthNames()
        // The month is recovered from the label's position in DateUtils.shortMonthNames(), so labels must
        // come from that same list.
        val monthIndex = monthNames.indexOf(dateInRange.component1())

        // For the name at index 2 and year Y, the string passed is "Y-2".
        parseDateRange("${dateInRange.component2()}-$monthIndex", "dd-MM-yyyy")?.let {mRangeObject ->

            onPeriodChanged?.invoke( mRangeObject.component1()?.let { d1 -> formatDate(d1, "yyyy-MM-dd") },
                mRangeObject.component2()?.let { d2 -> formatDate(d2, "yyyy-MM-dd") })
        }
    }

    /**
     * Shows a year and reports the range that parseDateRange returns for the bare year string.
     */
    private fun applyYearSelection(calendarView: TextSwitcher, position: Int, mDateRanges: SparseIntArray) {
        // The listeners keep positions within the stored keys. SparseIntArray would return 0 for a
        // missing key.
        val dateInRange = mDateRanges[position]
        val  dateValue = dateInRange.toString()

        calendarView.setText(dateValue)

        parseDateRange(dateValue, "dd-MM-yyyy")?.let {mRangeObject ->

            onPeriodChanged?.invoke( mRangeObject.component1()?.let { d1 -> formatDate(d1, "yyyy-MM-dd") },
                mRangeObject.component2()?.let { d2 -> formatDate(d2, "yyyy-MM-dd") })
        }
    }

}
