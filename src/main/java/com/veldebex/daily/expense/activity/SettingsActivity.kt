/*
 * Settings screen for app protection, Drive backup and clearing all data. The protection switch is
 * restored from the "appProtection" preferences. onCheckedChanged saves true only when the device
 * has a secure lock screen; otherwise it unchecks the switch and shows a confirmation dialog.
 * onConfirm routes on the dialog tag, either clearing data or opening the system security
 * settings. onBackPressed reads restoreRequested and dataCleared to choose the result code.
 */
package com.veldebex.daily.expense.activity

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.ui.binding.ButtonRowBinding
import app.ui.binding.ExpenseItemBinding
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics as analytics
import com.veldebex.daily.expense.backup.BackUpFragment
import com.veldebex.daily.expense.logScreenView
import app.dialog.ConfirmationDialog
import app.util.LogTags
import account.request.ClearDataRepository
import account.request.OnSelectionChangeListener
import util.FragmentHelper
import util.PreferenceHelper
import util.ViewUtils

class SettingsActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener, ConfirmationDialog.OnConfirmationListener {

    private lateinit var dataBinding: ExpenseItemBinding
    private lateinit var mergeBinding: ButtonRowBinding

    /**
     * Set only by onDriveRestoreStarted; together with dataCleared it decides the result code in
     * onBackPressed.
     */
    private var restoreRequested: Boolean = false
    private var dataCleared: Boolean = false

    private val clearDbTag: String = "ClearDB"
    private val secureTag: String = "secureAppTag"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = ExpenseItemBinding.inflate(layoutInflater)
        val v: View = dataBinding.root
        mergeBinding = ButtonRowBinding.bind(v)
        setContentView(v)
        logScreenView(analytics(), "SettingsScreen")
        // Removes "accountName" from this activity's own private preferences each time the screen
        // is created.
        this.getPreferences(Context.MODE_PRIVATE).edit().remove("accountName").apply()
        mergeBinding.labelText.text = this.resources.getString(R.string.settings)
        dataBinding.enabledSwitch.setOnCheckedChangeListener(this)
        // Runs after the listener is attached, so checking the switch here also fires
        // onCheckedChanged. That re-checks the lock screen and may turn the switch back off.
        restoreProtectionSwitch()
        mergeBinding.actionButton.setOnClickListener { goBack(this, it)  }
    }

    private fun goBack(c: AppCompatActivity, v: View) {
        c.onBackPressed()
    }

    private fun restoreProtectionSwitch() {
        try {
            val prefs: SharedPreferences = PreferenceHelper.getPreferences(this, "appProtection")
            // Defaults to false when the key is missing, and the switch is only turned on here,
            // never off.
            val isEnabled = prefs.getBoolean("isAppProtectionEnabled",false)
            if(isEnabled) dataBinding.enabledSwitch.isChecked = true
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // RESULT_OK if a restore began or the data was cleared during this visit, otherwise
        // RESULT_CANCELED.
        if(restoreRequested || dataCleared) setResult(RESULT_OK)
        else setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Replaces whatever is in content_container with a new BackUpFragment.
     */
    fun onDriveBackUpClicked(view: View) {
        val frag = BackUpFragment()
        FragmentHelper.replaceFragment(this,frag,R.id.content_container)
    }

    fun onDriveRestoreStarted() {
        logScreenView(analytics(), "GoogleDriveRestoreBackUp")
        restoreRequested = true
    }

    fun onClearDataClicked(view: View) {
        try {
            // The trailing lambda runs with the dialog as receiver and makes it non-cancelable. A
            // confirmed choice arrives at onConfirm with clearDbTag.
            ViewUtils.showConfirmationDialog(clearDbTag,getString(R.string.clear_data_tag), getString(R.string.clear_data_first_msg),
                getString(R.string.clear_data_positive_btn), getString(R.string.cancel), supportFragmentManager)
            { configureClearDataDialog(this) }
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun configureClearDataDialog(dialog: DialogFragment) {
        dialog.isCancelable = false
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        try {
            val prefs : SharedPreferences = PreferenceHelper.getPreferences(this,
                "appProtection")
            if(isChecked) {
                // isKeyguardSecure is true only when the device has a secure lock screen such as a
                // PIN, pattern or password.
                val mgr = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
                val isDeviceSecure = mgr.isKeyguardSecure
                if(isDeviceSecure) {
                    PreferenceHelper.savePreference(prefs,"isAppProtectionEnabled",true)
                } else {
                    // Unchecking here fires onCheckedChanged again with false, which saves false
                    // as well, so the explicit save below writes the same value.
                    dataBinding.enabledSwitch.isChecked = false
                    PreferenceHelper.savePreference(prefs,"isAppProtectionEnabled",false)
                    val dialogTitle = getString(R.string.device_not_secure)
                    val dialogMsg = getString(R.string.device_no_secure_lock)
                    val dialogPositiveBtnText = getString(R.string.cancel)
                    val dialogNegativeBtnText = getString(R.string.lbl_secure_lock_msg)
                    // Confirming this dialog reaches onConfirm with secureTag, which opens the
                    // system security settings.
                    ViewUtils.showConfirmationDialog(secureTag, dialogTitle,dialogMsg,dialogNegativeBtnText,dialogPositiveBtnText,supportFragmentManager)
                    { configureProtectionDialog(this) }
                }
            } else PreferenceHelper.savePreference(prefs,"isAppProtectionEnabled",false)
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun configureProtectionDialog(dialog: DialogFragment) {
        dialog.isCancelable = false
    }

    override fun onConfirm(tag: String) {
        // Tags are compared by value; any other tag does nothing.
        if(tag == clearDbTag) clearAppData()
        else if(tag == secureTag) {
            startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
        }
    }

    /**
     * Every dialog's cancel lands here, and it only logs when INFO logging is enabled for this
     * class's tag.
     */
    override fun onCancel() {
        val logTag = LogTags.forClass(SettingsActivity::class.java).tag
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, "Restore declined")
        }
    }

    private fun clearAppData() {
        val clearData = ClearDataRepository()
        // onTaskSucceeded reports a finished clear and onTaskFailed a failed one.
        clearData.clearAll(701, object : OnSelectionChangeListener {
            override fun onTaskFinished(position: Int) {
                        //Do nothing
                    }

            override fun onTaskFailed(position: Int) {
                // The screen stays open, and a later back press returns RESULT_OK only if a
                // restore was started.
                dataCleared = false
            }

            override fun onTaskStarted(position: Int) {
                //Do nothing
            }

            // Also wipes the "general_budget_preference" store. dataCleared is set before
            // onBackPressed, so the result is RESULT_OK and the activity closes.
            override fun onTaskSucceeded(position: Int) {
                val prefs = PreferenceHelper.getPreferences(applicationContext, "general_budget_preference")
                PreferenceHelper.clearPreferences(prefs)
                dataCleared = true
                onBackPressed()
            }

        },this@SettingsActivity)
    }

}
