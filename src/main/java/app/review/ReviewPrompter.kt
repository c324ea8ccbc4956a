/*
 * Decides when to show the review dialog and keeps its state in the userFeedbackPref preferences:
 * a launch counter, the time of the last prompt, and a flag that disables prompting.
 * incrementLaunchCount counts launches, the dialogs call recordPromptTime or disableReviewPrompt,
 * and maybeShowReviewPrompt reads all three to decide.
 */
package app.review

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import util.PreferenceHelper
import com.veldebex.daily.expense.DailyExpenseApp

object ReviewPrompter {

    private val preferences: SharedPreferences
    get() {
        return PreferenceHelper.getPreferences(
            DailyExpenseApp.getInstance().applicationContext,
            "userFeedbackPref"
        )
    }

    //Show review dialog
    fun maybeShowReviewPrompt( context: AppCompatActivity) {
        try {
            val prefs = preferences
            val neverShow = prefs.getBoolean("neverShow", false)
            if (neverShow) {
                return
            }
            val currentTime = System.currentTimeMillis()

            val dialogLastShownTime = prefs.getLong("lastPrompted", 0L)
            // The first check only stores the current time, so no dialog can appear until fifteen
            // days after it.
            if (dialogLastShownTime == 0L) {
                //Save current time
                PreferenceHelper.savePreference(prefs, "lastPrompted", currentTime)
                return
            }


            // How many times the user opened the app till date
            val timesOpened = prefs.getInt("totalLaunch", 0)

            // User has used the app for more than 15 times.
            if (timesOpened > 15) {
                // 15 days in milliseconds
                val threshold = 15 * 24 * 60 * 60 * 1000
                // The threshold is 1,296,000,000 ms, which fits in an Int; with lastPrompted at T,
                // the dialog shows only once the clock passes T + 1,296,000,000.
                if (currentTime > dialogLastShownTime + threshold) {
                    // The time is saved before the dialog is shown, so an unanswered dialog still
                    // blocks another one for fifteen days.
                    PreferenceHelper.savePreference(prefs, "lastPrompted", currentTime)
                    val rateUsDialog =
                        RateUsDialog.create()
                    rateUsDialog.isCancelable = false
                    rateUsDialog.show(
                        context.supportFragmentManager,
                        "userReviewTag"
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure, such as reading preferences or showing the dialog, is printed and
            // ignored so the caller carries on.
            e.printStackTrace()
        }
    }


    fun incrementLaunchCount() {
        val prefs = preferences
        val launchCount = prefs.getInt("totalLaunch", 0)
        PreferenceHelper.savePreference(prefs, "totalLaunch", launchCount + 1)
    }

    fun disableReviewPrompt() {
        PreferenceHelper.savePreference(preferences, "neverShow", true)
    }

    fun recordPromptTime() {
        PreferenceHelper.savePreference(preferences, "lastPrompted", System.currentTimeMillis())
    }
}
