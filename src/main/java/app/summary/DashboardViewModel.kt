/*
 * Holds the dashboard screen's state as LiveData and turns button presses into boolean events that
 * observers react to. When the model is built, the header, summary and balance text are filled
 * from DriveSyncManager. The add, mode and settings handlers each check the network first. When
 * offline they show a toast and raise no event.
 */
package app.summary

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.drive.sync.DriveSyncManager
import app.util.ToastHelper
import com.google.android.material.button.MaterialButton
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.DailyExpenseApp
import com.veldebex.daily.expense.R

class DashboardViewModel : ViewModel() {
    var selectedIndex = 0
        private set
    val defaultMode = 1

    val headerText = MutableLiveData<String>()
    val iconRes = MutableLiveData<Int>()
    val summaryText = MutableLiveData<String>()
    val balanceText = MutableLiveData<String>()
    val detailText = MutableLiveData<String>()

    /**
     * Each event LiveData below is only ever set to true in this class, and nothing here resets
     * it.
     */
    var selectedTab = MutableLiveData<Int>()
        private set
    var refreshTrigger = MutableLiveData<Boolean>()
        private set
    var addEvent = MutableLiveData<Boolean>()
        private set
    var settingsEvent = MutableLiveData<Boolean>()
        private set
    var expenseEvent = MutableLiveData<Boolean>()
        private set
    val incomeEvent = MutableLiveData<Boolean>()

    /**
     * The tab starts at defaultMode, which is 1, with the month icon. loadDefaults then fills the
     * header and summary text.
     */
    init {
        selectedTab.value = defaultMode
        iconRes.value = R.drawable.icon_month
        balanceText.value = DriveSyncManager.getBackUpOption()
        loadDefaults()
    }

    fun triggerRefresh() {
        refreshTrigger.value = true
    }

    fun onAddClicked() {
        if (!AppUtils.isNetworkAvailable()) {
            val msg = AppUtils.getString(R.string.error_internet_fail)
            ToastHelper.show(msg, DailyExpenseApp.getInstance().applicationContext)
            return
        } else {
            addEvent.value = true
        }
    }

    /**
     * The offline check runs before the cast, so an offline click never touches the view.
     */
    fun onModeClicked(view: View) {
        if (!AppUtils.isNetworkAvailable()) {
            val msg = AppUtils.getString(R.string.error_internet_fail)
            ToastHelper.show(msg, DailyExpenseApp.getInstance().applicationContext)
            return
        } else {
            // The clicked view must be a MaterialButton, or the cast throws ClassCastException.
            val btn = view as MaterialButton
            val label = btn.text.toString()

            // The match is a case-sensitive substring test, so any button whose text contains the
            // income label raises incomeEvent. Every other text raises expenseEvent. For example,
            // "Add Income" gives income when the label is "Income", but "add income" gives
            // expense.
            if (label.contains(AppUtils.getString(R.string.label_income), false)) {
                incomeEvent.value = true
            } else {
                expenseEvent.value = true
            }
        }
    }

    fun onSettingsClicked() {
        if (!AppUtils.isNetworkAvailable()) {
            val msg = AppUtils.getString(R.string.error_internet_fail)
            ToastHelper.show(msg, DailyExpenseApp.getInstance().applicationContext)
            return
        } else {
            settingsEvent.value = true
        }
    }

    /**
     * This is public, so it can be called again to re-read the sync text and account name after
     * they change.
     */
    fun loadDefaults() {
        val manager = DriveSyncManager
        headerText.value = manager.getLastSyncedText()
        summaryText.value = manager.getAccountName()
    }
}
