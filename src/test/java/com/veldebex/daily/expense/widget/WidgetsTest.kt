/*
 * Exercises the app's custom views and dialogs one at a time under Robolectric, each hosted by a
 * plain AppCompatActivity built fresh for every test. Views are driven through their own setters
 * or by clicking their inner buttons, and are checked through what their listeners report. Where a
 * dialog fragment is shown, the main looper is idled so the fragment transaction runs before the
 * dialog is looked up or its buttons are pressed. The daylight-saving test changes the JVM's
 * default time zone and puts it back in a finally block.
 */
package com.veldebex.daily.expense.widget

import account.model.TransactionModeModel
import app.binding.setDueDateText
import com.cynovia.view.widgets.ShellRecyclerView
import com.cynovia.view.widgets.ShellTextView
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.widget.calckeyboard.CalcKeyboardDialog
import com.veldebex.daily.expense.widget.floatingactionbutton.FloatingActionButton
import com.veldebex.daily.expense.widget.floatingactionbutton.FloatingActionMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {

    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    /**
     * Formats a date as yyyy-MM-dd, the form in which the period filter reports.
     */
    private fun day(calendar: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)

    /**
     * The filter's inner layout comes from the filterLayout attribute, here the period_filter
     * layout.
     */
    private fun periodFilter() =
        PeriodFilterView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.filterLayout, "@layout/period_filter").build())

    @Test
    fun periodFilterStepsMonthsWithinItsLimits() {
        val filter = periodFilter()
        val reported = mutableListOf<Pair<String?, String?>>()
        filter.setOnPeriodChanged { start, end -> reported.add(start to end) }
        // Sets no lower limit and today as the upper one. The filter reports the current month at
        // once, e.g. 2024-02-01 to 2024-02-29 in a leap-year February.
        filter.setDate(null, Calendar.getInstance().time)
        val month = Calendar.getInstance()
        month.set(Calendar.DAY_OF_MONTH, 1)
        val first = day(month)
        month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH))
        assertEquals(first to day(month), reported.last())
        // The maximum is today, so next is refused; previous goes back one month.
        filter.findViewById<ImageButton>(R.id.next_icon)!!.performClick()
        // A refused step reports nothing, so the count stays at the first report.
        assertEquals(1, reported.size)
        filter.findViewById<ImageButton>(R.id.previous_icon)!!.performClick()
        month.set(Calendar.DAY_OF_MONTH, 1)
        month.add(Calendar.MONTH, -1)
        assertEquals(day(month), reported.last().first)

        // Limits that fall inside the neighbouring months still let it step into them, and no further.
        val start = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        // Works on a clone so start itself never moves: shifted(1, 0) is the first of next month
        // and shifted(0, -1) is the last day of last month.
        fun shifted(months: Int, days: Int) = (start.clone() as Calendar).apply { add(Calendar.MONTH, months); add(Calendar.DAY_OF_MONTH, days) }
        // E.g. in June the limits are 31 May and 1 July, each falling inside a neighbouring month.
        filter.setDate(shifted(0, -1).time, shifted(1, 0).time)
        filter.findViewById<ImageButton>(R.id.next_icon)!!.performClick()
        // One step forward reports the month that holds the upper limit, starting on its first
        // day.
        assertEquals(day(shifted(1, 0)), reported.last().first)
        // Three steps back stop at the month that holds the lower limit; the extra clicks report
        // nothing earlier.
        repeat(3) { filter.findViewById<ImageButton>(R.id.previous_icon)!!.performClick() }
        assertEquals(day(shifted(-1, 0)), reported.last().first)
    }

    @Test
    fun daysAcrossADaylightSavingSwitchCountWhole() {
        // A zone whose clocks next go forward, so the days up to then are an hour short.
        val now = Instant.now()
        // Zones are sorted so the same one is chosen on every run; first throws if no zone has a
        // forward jump ahead.
        val zone = ZoneId.getAvailableZoneIds().sorted().map { ZoneId.of(it) }.first { it.rules.nextTransition(now)?.isGap == true }
        // dateTimeBefore is the local time just before the jump, so its date is the day the clocks
        // change.
        val switchDay = zone.rules.nextTransition(now).dateTimeBefore.toLocalDate()
        val saved = TimeZone.getDefault()
        // The default zone changes for the whole JVM, so it is restored in finally even when an
        // assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        try {
            val iso = DateTimeFormatter.ofPattern("yyyy-MM-dd")
            // A week around the switch is one period that ends on its last day.
            val filter = periodFilter()
            val reported = mutableListOf<Pair<String, String>>()
            filter.setOnPeriodChanged { start, end -> reported.add(start to end) }
            // Three days either side of the switch make a seven-day range, which must come back
            // unchanged and not cut short by the missing hour.
            filter.showWeekRange(switchDay.minusDays(3).format(iso), switchDay.plusDays(3).format(iso))
            assertEquals(switchDay.minusDays(3).format(iso) to switchDay.plusDays(3).format(iso), reported.single())
            // A debt due the day after the switch is due in as many days as the calendar shows.
            val label = ShellTextView(activity)
            setDueDateText(label, switchDay.plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
            // Counting between LocalDates counts calendar days, so the 23-hour switch day still
            // counts as one.
            val days = ChronoUnit.DAYS.between(LocalDate.now(zone), switchDay.plusDays(1)).toInt()
            assertEquals(String.format(activity.getString(R.string.loan_item_days), days), label.text.toString())
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun aListFirstLaidOutAtZeroSizeGetsItsBackgroundAtItsRealSize() {
        // The background color comes from the backgroundColor attribute.
        val list = ShellRecyclerView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.backgroundColor, "#FF3366").build())
        // Lays the list out first at 0 by 0, then at 100 by 100; the background must exist after
        // the second pass.
        for (size in listOf(0, 100)) {
            list.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, size, size)
        }
        assertNotNull(list.background)
    }

    @Test
    fun chipChoiceGroupReportsTheCheckedModeAndItsClearing() {
        val group = ChipChoiceGroup(activity)
        val events = mutableListOf<Triple<Int, Boolean, String>>()
        group.setOnChipSelected { id, checked, label -> events.add(Triple(id, checked, label)) }
        // Keys are positions. Each mode is a TransactionModeModel whose first value, 7 or 9, is
        // what the events and lookups use as the chip id.
        group.setAdapter(linkedMapOf(0 to TransactionModeModel(7, 1, "Cash", 0f), 1 to TransactionModeModel(9, 1, "Bank", 0f)))
        group.selectChip(9)
        assertEquals(Triple(9, true, "Bank"), events.last())
        // indexOfChip gives back the Cash model's first value, 7, not its position 0.
        assertEquals(7, group.indexOfChip("Cash"))
        // Clearing reports the same id with false and an empty label.
        group.clearSelection(9)
        assertEquals(Triple(9, false, ""), events.last())
        // With plain strings the map key itself serves as the id, as check(1) reporting 1 with
        // Month shows.
        group.setAdapter(linkedMapOf(0 to "Week", 1 to "Month"))
        group.check(1)
        assertEquals(Triple(1, true, "Month"), events.last())
    }

    @Test
    fun datePickerViewReportsTheDateSetOrPicked() {
        val picker = DatePickerView(activity)
        val picked = mutableListOf<String>()
        picker.setOnDateSelected { picked.add(it) }
        // Accepts yyyy-MM-dd and stores dd-MM-yyyy; each setDate also reports the date to the
        // listener.
        picker.setDate("2024-03-05")
        assertEquals("05-03-2024", picker.getDate())
        picker.setDate("07-04-2024")
        assertEquals(listOf("05-03-2024", "07-04-2024"), picked)
        // The fragment manager must be set before a click can show the picker dialog; idle then
        // runs the show transaction.
        picker.setFragmentManager(activity.supportFragmentManager)
        activity.setContentView(picker)
        picker.editText!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("DatePickerView") as DatePickerFragment
        // The month is counted from 0, so 0 is January and the report is 31-01-2025.
        dialog.onDateSet(null, 2025, 0, 31)
        assertEquals("31-01-2025", picked.last())
        // reset clears the stored date, so getDate gives null.
        picker.reset()
        assertNull(picker.getDate())
    }

    /**
     * Keeps the last request code and amount the keypad delivered.
     */
    class Target : Fragment(), CalcKeyboardDialog.KeyboardListener {
        var result: Pair<Int, BigDecimal?>? = null
        override fun onAmountEntered(requestCode: Int, amount: BigDecimal?) {
            result = requestCode to amount
        }
    }

    /**
     * setTargetFragment is deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    @Test
    fun keypadWorksOutTheAmount() {
        val target = Target()
        activity.supportFragmentManager.beginTransaction().add(target, "target").commitNow()
        val keypad = CalcKeyboardDialog.newInstance(102)
        // The keypad reports to its target fragment with the same request code, 102.
        keypad.setTargetFragment(target, 102)
        keypad.show(activity.supportFragmentManager, "keypad")
        shadowOf(Looper.getMainLooper()).idle()
        "12.5+7.5×2".forEach { keypad.press(it.toString()) }
        // The keys are worked left to right without precedence: (12.5 + 7.5) × 2 = 40, where
        // precedence would give 27.5.
        assertEquals("40", keypad.result()!!.toPlainString())
        // Backspace, ÷ and 0 leave an expression ending in ÷0, and result gives null for it.
        keypad.press("⌫")
        keypad.press("÷")
        keypad.press("0")
        assertNull(keypad.result())
        (keypad.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pressing OK and idling delivered the current value, null here, to the target with
        // request code 102.
        assertEquals(102 to null, target.result)
    }

    @Test
    fun fabMenuOpensAndCloses() {
        val menu = FloatingActionMenu(activity)
        val item = FloatingActionButton(activity)
        // A button added to the menu starts hidden until the menu opens.
        menu.addView(item)
        assertEquals(View.GONE, item.visibility)
        menu.menuButton.performClick()
        assertTrue(menu.isOpened)
        assertEquals(View.VISIBLE, item.visibility)
        // close hides the menu's items again.
        menu.close(false)
        assertFalse(menu.isOpened)
        assertEquals(View.GONE, item.visibility)
    }
}
