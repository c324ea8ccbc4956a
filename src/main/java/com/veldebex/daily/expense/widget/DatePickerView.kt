package com.veldebex.daily.expense.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A date field: a tap opens DatePickerFragment, and the picked date is shown and reported to
 * onDateSelected as dd-MM-yyyy, the format the loads give and the forms convert for storage.
 * Setting date (dd-MM-yyyy, or yyyy-MM-dd) or calling setToday reports it the same way.
 */
class DatePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputLayout(context, attrs) {

    private var onDateSelected: ((String) -> Unit)? = null

    private val input = TextInputEditText(getContext())
    private var fragmentManager: FragmentManager? = null
    private val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)

    init {
        input.isFocusable = false
        input.isCursorVisible = false
        input.inputType = InputType.TYPE_NULL
        input.setOnClickListener { showPicker() }
        addView(input)
    }

    fun setOnDateSelected(listener: ((String) -> Unit)?) {
        onDateSelected = listener
    }

    /** The date shown, as dd-MM-yyyy, or null when none is set. */
    fun getDate(): String? = input.text?.toString()?.takeIf { it.isNotEmpty() }

    /** Shows the date (dd-MM-yyyy or yyyy-MM-dd) and reports it; anything else clears the field. */
    fun setDate(value: String?) {
        val parsed = value?.let { parse(it) }
        if (parsed == null) {
            input.setText("")
        } else {
            select(parsed)
        }
    }

    fun setFragmentManager(manager: FragmentManager) {
        fragmentManager = manager
    }

    fun setToday() = select(Calendar.getInstance().time)

    /** Clears the date and any error. */
    fun reset() {
        input.setText("")
        error = null
    }

    private fun select(day: Date) {
        val text = format.format(day)
        input.setText(text)
        error = null
        onDateSelected?.invoke(text)
    }

    private fun parse(text: String): Date? {
        for (pattern in arrayOf("dd-MM-yyyy", "yyyy-MM-dd")) {
            val parser = SimpleDateFormat(pattern, Locale.US)
            parser.isLenient = false
            try {
                return parser.parse(text)
            } catch (ignored: Exception) {
            }
        }
        return null
    }

    private fun showPicker() {
        val manager = fragmentManager ?: return
        val calendar = Calendar.getInstance()
        getDate()?.let { parse(it) }?.let { calendar.time = it }
        val picker = DatePickerFragment.newInstance(
            calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], -1
        )
        picker.setOnDateSelectedListener(object : DatePickerFragment.OnDateSelectedListener {
            override fun onDateSelected(date: Date) = select(date)
        })
        picker.show(manager, "DatePickerView")
    }
}
