/*
 * Groups app-wide helpers that read resources and system services through the DailyExpenseApp
 * singleton. buildWhereClause turns an optional start/end pair into SQL condition text by way of
 * buildCondition. randomColor draws from a fixed palette that parseColor builds once.
 * isNetworkAvailable inspects the active network, and formatString wraps a message in a string
 * resource. Apart from the palette, no state is kept between calls.
 */
package com.veldebex.daily.expense

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import androidx.core.content.ContextCompat
import util.ViewUtils
import java.util.Random

object AppUtils {

    private val colors = intArrayOf(
        parseColor("#FF5722"),
        parseColor("#607D8B"),
        parseColor("#FF9600"),
        parseColor("#4CAF50"),
        parseColor("#009688"),
        parseColor("#00BCD4"),
        parseColor("#3F51B5"),
        parseColor("#E91E63"),
        parseColor("#005688"),
        parseColor("#BDBDBD"),
        parseColor("#BDBDBD")
    )

    /**
     * Both ends give a between test, one end gives an equality test on that end, and neither gives
     * "". For ("a", null) with filter "date" the result is "date='a'". The values are inserted
     * between single quotes exactly as they are.
     */
    private fun buildCondition(range: Pair<String?, String?>, filter: String): String {
        var condition = ""
        if (!ViewUtils.isEmpty(range.first) && !ViewUtils.isEmpty(range.second)) {
            val start = range.first
            val end = range.second
            condition =
                "$filter between '${start}' and '${end}'"
        } else if (!ViewUtils.isEmpty(range.first)) {
            condition = "$filter='${range.first}'"
        } else if (!ViewUtils.isEmpty(range.second)) {
            condition = "$filter='${range.second}'"
        }
        return condition
    }

    /**
     * A null range, or one with both ends empty, gives "". TransferTable filters on "dateTime" with no table prefix. Other tables
     * get a prefix: ("Expense", "a" to "b") gives "Expense.date between 'a' and 'b'".
     */
    fun buildWhereClause(transactionType: String, range: Pair<String?, String?>?): String {
        if (range == null || (range.first.isNullOrEmpty() && range.second.isNullOrEmpty())) return ""
        return if (transactionType == "TransferTable") {
            buildCondition(range, "dateTime")
        } else {
            val clause = buildCondition(range, "date")
            "$transactionType.$clause"
        }
    }

    /**
     * Picks a uniform index into the 11-entry palette; since "#BDBDBD" is listed twice, that grey
     * comes up with probability 2/11.
     */
    fun randomColor(): Int {
        val random: Random = Random()
        return colors[random.nextInt(colors.size)]
    }

    fun getColor(id: Int): Int {
        return ContextCompat.getColor(DailyExpenseApp.getInstance().applicationContext, id)
    }

    fun getString(id: Int): String {
        return DailyExpenseApp.getInstance().applicationContext.getString(id)
    }

    /**
     * Returns true only when the active network has Wi-Fi or cellular transport. A missing
     * ConnectivityManager, no capabilities for the active network, other transports alone, or any
     * thrown exception all give false.
     */
    fun isNetworkAvailable(): Boolean {
        try {
            val cm: ConnectivityManager?
            cm = DailyExpenseApp.getInstance().applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                val nw = cm.activeNetwork
                val networkCapabilities = cm.getNetworkCapabilities(nw)
                if (networkCapabilities != null) {
                    return networkCapabilities.hasTransport(TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(TRANSPORT_CELLULAR)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
        }
        return false
    }

    /**
     * Removes the '#', parses the remaining hex digits and splits out the red, green and blue
     * bytes. "#FF5722" gives 0xFF5722 and so Color.rgb(255, 87, 34), which is always fully opaque.
     */
    private fun parseColor(hex: String) = hex.replace("#", "").toLong(16).toInt().run {
        Color.rgb(shr(16).and(0xFF), shr(8).and(0xFF), and(0xFF))
    }

    /**
     * Empty input gives "" without touching resources; otherwise the message fills the placeholder
     * in the formatter resource.
     */
    fun formatString(message: String?): String {
        return if (ViewUtils.isEmpty(message)) "" else String.format(
            DailyExpenseApp.getInstance().getString(R.string.error_message_formatter),
            message
        )
    }
}
