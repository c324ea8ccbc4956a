/*
 * Lays out two DatePickerView fields side by side with equal weight. A change in either reports
 * both values through the listener after storage converts them. The row starts hidden, and
 * showCustomPeriod and hideCustomPeriod only toggle its visibility.
 */
package com.veldebex.daily.expense.widget

import account.model.convertDateFormat
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager

/**
 * Two date fields, from and to, for a custom period. Each change reports the pair as yyyy-MM-dd
 * ("" for a date not picked yet). Hidden until showCustomPeriod.
 */
class CustomPeriodSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val fromPicker = DatePickerView(context)
    private val toPicker = DatePickerView(context)
    private var listener: ((String, String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        visibility = View.GONE
        fromPicker.hint = "From"
        toPicker.hint = "To"
        addView(fromPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(toPicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // A change in either field reports both dates, so the listener always gets the full pair.
        fromPicker.setOnDateSelected { report() }
        toPicker.setOnDateSelected { report() }
    }

    fun setOnCustomPeriodChanged(listener: (String, String) -> Unit) {
        this.listener = listener
    }

    fun setFragmentManager(manager: FragmentManager) {
        fromPicker.setFragmentManager(manager)
        toPicker.setFragmentManager(manager)
    }

    fun showCustomPeriod() {
        visibility = View.VISIBLE
    }

    fun hideCustomPeriod() {
        visibility = View.GONE
    }

    fun resetCustomPeriod() {
        fromPicker.reset()
        toPicker.reset()
        // The reset is reported too, so the listener hears of it.
        report()
    }

    private fun report() {
        listener?.invoke(storage(fromPicker.getDate()), storage(toPicker.getDate()))
    }

    /**
     * The text is read as dd-MM-yyyy and written as yyyy-MM-dd, with day and month swapping places
     * with the year; a null date gives "".
     */
    private fun storage(date: String?) = date?.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd").orEmpty()
}
