/*
 * Builds a calculator keypad dialog and turns the keys pressed into an amount. onCreateDialog lays
 * out a display and a four-column key grid whose buttons call press, which edits the shared
 * expression buffer and mirrors it on the display. When OK is tapped, deliver evaluates the buffer
 * through result and passes the value, with the request code that newInstance stored in the
 * arguments, to the target fragment, then empties the buffer. Cancel closes the dialog without
 * delivering anything.
 */
package com.veldebex.daily.expense.widget.calckeyboard

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A calculator keypad. Digits and + - × ÷ build an expression that is worked out left to right;
 * OK gives the result, rounded to 2 decimals, to the target fragment's KeyboardListener with the
 * request code, or null when nothing was entered.
 */
class CalcKeyboardDialog : DialogFragment() {

    interface KeyboardListener {
        fun onAmountEntered(requestCode: Int, amount: BigDecimal?)
    }

    /**
     * Holds digits, dots and operators; press never lets it start with an operator or hold two
     * operators in a row.
     */
    private var expression = StringBuilder()
    private lateinit var display: TextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        display = TextView(context)
        display.textSize = 28f
        display.gravity = Gravity.END
        display.setPadding(32, 16, 32, 16)
        val keys = GridLayout(context)
        keys.columnCount = 4
        // Seventeen keys fill four rows of four, so C sits alone on a fifth row; each button
        // passes its own label to press.
        listOf("7", "8", "9", "÷", "4", "5", "6", "×", "1", "2", "3", "-", ".", "0", "⌫", "+", "C")
            .forEach { key ->
                val button = Button(context)
                button.text = key
                button.setOnClickListener { press(key) }
                keys.addView(button)
            }
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.addView(display)
        content.addView(keys)
        return AlertDialog.Builder(context)
            .setView(content)
            .setPositiveButton(android.R.string.ok) { _, _ -> deliver() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    /** Adds the key to the expression; an operator after an operator replaces it. */
    fun press(key: String) {
        when (key) {
            "C" -> expression.clear()
            "⌫" -> if (expression.isNotEmpty()) expression.setLength(expression.length - 1)
            "+", "-", "×", "÷" -> {
                if (expression.isNotEmpty() && expression.last() in OPERATORS) expression.setLength(expression.length - 1)
                // An operator pressed on an empty expression is dropped, so no number can be
                // entered as negative.
                if (expression.isNotEmpty()) expression.append(key)
            }
            "." -> if (!currentNumber().contains('.')) expression.append(if (currentNumber().isEmpty()) "0." else ".")
            else -> expression.append(key)
        }
        display.text = expression
    }

    /** The value of the expression so far, or null when it holds no number. */
    fun result(): BigDecimal? {
        var total: BigDecimal? = null
        var operator = '+'
        var number = StringBuilder()
        // The added '+' flushes the last number. There is no precedence: "12+3×2" gives 15 and
        // then 30, not 18.
        for (char in "$expression+") {
            if (char in OPERATORS) {
                // A trailing operator, as in "5+", adds an empty number and is skipped.
                if (number.isEmpty()) continue
                val value = BigDecimal(number.toString())
                total = when {
                    total == null -> value
                    operator == '+' -> total.add(value)
                    operator == '-' -> total.subtract(value)
                    operator == '×' -> total.multiply(value)
                    // Reached only for ÷; dividing by zero makes the whole result null.
                    value.signum() == 0 -> return null
                    else -> total.divide(value, 10, RoundingMode.HALF_UP)
                }
                operator = char
                number = StringBuilder()
            } else {
                number.append(char)
            }
        }
        return total?.setScale(2, RoundingMode.HALF_UP)?.stripTrailingZeros()
    }

    private fun currentNumber(): String = expression.takeLastWhile { it !in OPERATORS }.toString()

    /**
     * Sends nothing when the target fragment does not implement KeyboardListener.
     */
    @Suppress("DEPRECATION")
    private fun deliver() {
        (targetFragment as? KeyboardListener)?.onAmountEntered(requireArguments().getInt(REQUEST_CODE), result())
        expression.clear()
    }

    companion object {
        private const val REQUEST_CODE = "requestCode"
        private val OPERATORS = charArrayOf('+', '-', '×', '÷')

        fun newInstance(requestCode: Int): CalcKeyboardDialog {
            val dialog = CalcKeyboardDialog()
            dialog.arguments = Bundle().apply { putInt(REQUEST_CODE, requestCode) }
            return dialog
        }
    }
}
