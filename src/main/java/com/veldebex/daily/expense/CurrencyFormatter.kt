/*
 * Turns float amounts into display text. formatAmount uses one shared NumberFormat for the default
 * locale and re-applies its rounding and fraction settings on every call. formatCurrency builds a
 * fresh currency formatter for the default locale and sets its currency from the code saved in
 * preferences.
 */
package com.veldebex.daily.expense

import android.content.SharedPreferences
import util.PreferenceHelper
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

object CurrencyFormatter {

    private var decimalFormat: DecimalFormat = DecimalFormat(" ##,##,###.##")
    private var numberFormat: NumberFormat? = NumberFormat.getInstance()


    fun formatAmount(amount: Float): String? {
        var formattedAmount: String? = null
        try {
            if (numberFormat != null) {
                // HALF_DOWN with at most two decimals: 1.125f gives "1.12", 1.5f gives "1.5" and
                // 3f gives "3".
                numberFormat!!.roundingMode = RoundingMode.HALF_DOWN
                numberFormat!!.minimumFractionDigits = 0
                numberFormat!!.maximumFractionDigits = 2
                formattedAmount = numberFormat!!.format(amount)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return formattedAmount
    }

    /**
     * A null amount counts as zero. A stored code that Currency.getInstance rejects throws into
     * the catch, which returns the plain "0".
     */
    fun formatCurrency(amount: Float?): String {
        try {
            var mAmount = amount
            if (mAmount == null) {
                mAmount = 0.0f
            }
            val preferences: SharedPreferences = PreferenceHelper.getPreferences(
                DailyExpenseApp.getInstance().applicationContext,
                "AccountInfoPrefKey"
            )
            var country: String? = preferences.getString("CurrencyCode", "INR")
            if (country == null) {
                country = "INR"
            }
            // The locale sets the layout and separators, while the currency set on the next line
            // sets the symbol.
            val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
            format.currency = Currency.getInstance(country)
            return format.format(mAmount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "0"
    }
}
