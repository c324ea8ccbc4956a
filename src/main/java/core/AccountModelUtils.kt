package core

import android.app.Activity
import android.content.Intent
import app.util.ToastHelper
import com.android.billingclient.api.BillingClient
import com.veldebex.daily.expense.activity.SettingsActivity

/**
 * The drawer's purchase and data restore: purchases come from the store's billing client, data
 * from the Drive backup in Settings.
 */
object AccountModelUtils {

    private var billingClient: BillingClient? = null

    /** Connects to the store once, at the main window's start. */
    fun setup(activity: Activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.applicationContext).build()
            billingClient?.startConnection { }
        }
    }

    /** Looks up what the user bought and tells them the outcome. */
    fun restorePurchase(activity: Activity) {
        setup(activity)
        billingClient?.queryPurchasesAsync(BillingClient.ProductType.INAPP) { result, purchases ->
            val message = when {
                result.responseCode != BillingClient.BillingResponseCode.OK -> "The store could not be reached"
                purchases.isEmpty() -> "No purchase to restore"
                else -> "Purchase restored"
            }
            activity.runOnUiThread { ToastHelper.show(message, activity) }
        }
    }

    /** Opens Settings, whose backup panel restores the data from Google Drive. */
    fun restoreData(activity: Activity) {
        // Under the Settings request code, so that a restore reloads the tabs.
        activity.startActivityForResult(Intent(activity, SettingsActivity::class.java), 242)
    }
}
