package com.veldebex.daily.expense.widget

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date

/**
 * A fragment to display a date picker
 * Pass initialization values through newInstance() method
 */
class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * -1 means no minimum date. onCreateDialog checks for it.
     */
    private var minDate: Long = -1
    private var calendar: Calendar? = Calendar.getInstance()

    private var selectedDate: Date? = null
    private var listener: OnDateSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            year = it.getInt("year")
            month = it.getInt("month")
            // Bundle.getLong returns 0 for a missing key, so a bundle without minDate sets the
            // minimum to epoch 0.
            minDate = it.getLong("minDate")
            day = it.getInt("day")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is created only while the fragment is attached, so the context is present.
        val dialog = DatePickerDialog(
            context!!, this, year, month, day
        )
        if (minDate != -1L) {
            // Epoch milliseconds, as DatePicker.minDate expects.
            dialog.datePicker.minDate = minDate
        }
        return dialog
    }

    /** Set up [DatePickerDialog.OnDateSetListener] for DatePickerDialog
     * @param year year of the date selected
     * @param month month of the date selected
     * @param day day of the date selected
     */
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
        try {
            // The month is zero-based in both DatePickerDialog and Calendar, so it passes through
            // unchanged. Only the date fields change, so the time of day stays as it was when the
            // fragment was created.
            calendar?.set(year, month, day)
            selectedDate = calendar?.time
            // Nothing is delivered when no listener has been set. The listener is kept only in
            // this field, not in arguments.
            listener?.onDateSelected(selectedDate!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Interface to get a callback when date is set on the dialog
     */
    interface OnDateSelectedListener {
        fun onDateSelected(date: Date)
    }

    fun setOnDateSelectedListener(onDateSelectedListener: OnDateSelectedListener) {
        this.listener = onDateSelectedListener
    }

    /** Create new instance for DatePickerFragment
     * @param year year of the date selected
     * @param month month of the date selected
     * @param day day of the date selected
     * @param minDate min date to be displayed on the dialog
     * @return new instance of DatePickerFragment
     */
    companion object {
        /**
         * Values go into arguments so they survive the fragment being recreated.
         */
        fun newInstance(
            year: Int,
            month: Int,
            day: Int,
            minDate: Long
        ): DatePickerFragment {
            val f = DatePickerFragment()
            val args = Bundle()
            args.putInt("year", year)
            args.putInt("month", month)
            args.putLong("minDate", minDate)
            args.putInt("day", day)
            f.arguments = args
            return f
        }
    }
}
