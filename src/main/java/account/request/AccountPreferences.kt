/*
 * Looks up the active account id stored under AccountIdKey in the AccountInfoPrefKey preferences,
 * using the application context. It returns 1 when no id is stored.
 */
package account.request

import util.PreferenceHelper
import com.veldebex.daily.expense.DailyExpenseApp

object AccountPreferences {

    /** Reads the currently selected account id from shared preferences. */
    fun getActiveAccountId(): Int {
        val context = DailyExpenseApp.getInstance()
            .applicationContext
        return PreferenceHelper.getPreferences(context, "AccountInfoPrefKey")
            .getInt(
                "AccountIdKey",
                1
            )
    }
}
