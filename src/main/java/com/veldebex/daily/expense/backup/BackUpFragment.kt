/*
 * Runs the Google Drive backup screen: it creates, updates, restores and periodically refreshes a
 * backup by queueing WorkManager requests and reacting to their WorkInfo. View-model events open
 * confirmation dialogs or the account picker, their results come back through onActivityResult
 * keyed by request code, and each branch there starts a work request whose LiveData is observed by
 * a matching handle method. Those handlers set viewModel.selectedTab to selectedIndex while work
 * runs and back to defaultMode when it ends, and they show toasts, log analytics events, reset the
 * saved account or schedule the periodic job. Shared state lives in DriveSyncManager (account,
 * file info, backup option) and in the view model. The view model must be assigned in onCreateView
 * before observeViewModel runs from onActivityCreated.
 */
package com.veldebex.daily.expense.backup

import android.accounts.AccountManager
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ui.binding.ItemEntryBinding
import com.google.android.gms.common.AccountPicker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.veldebex.daily.expense.DailyExpenseApp
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics as defaultAnalytics
import com.veldebex.daily.expense.logBackUpEvent
import com.veldebex.daily.expense.logScreenView
import com.veldebex.daily.expense.setEventName
import com.veldebex.daily.expense.activity.SettingsActivity
import app.summary.DashboardViewModel
import app.summary.DashboardViewModelFactory
import app.drive.sync.DriveSyncManager
import util.StringChecks
import util.ViewUtils
import app.util.ToastHelper
import java.util.concurrent.TimeUnit

class BackUpFragment : Fragment() {

    /**
     * Used as the dialog id of the sync-reset confirmation.
     */
    private val logTag: String = "BackUpFragment"
    private val backUpTag: String = "backUpDB"
    private val restoreTag: String = "restoreDB"
    /**
     * Request codes that onActivityResult matches on; each must differ from the others and from
     * the literal 103 used by the sync dialog, or two flows would take the same branch.
     */
    private val updateRequestCode: Int = 10
    private val restoreRequestCode: Int = 20
    private val playServicesRequestCode: Int = 1001
    private val authRequestCode: Int = 1002
    private val accountRequestCode: Int = 1003
    /**
     * Unique work name and tag of the periodic job; cancelAutoBackUp and schedulePeriodicBackUp
     * both address the job through this name.
     */
    private val autoBackUpTag: String = "AutoBackUp"
    /**
     * Unique work names for the one-time jobs; with ExistingWorkPolicy.KEEP, a new request under a
     * name whose work is still pending is dropped.
     */
    private val createBackUpTag: String = "createBackUp"
    private val updateBackUpTag: String = "updateBackUp"
    private val restoreBackUpTag: String = "restoreBackUp"
    /**
     * Assigned in onCreateView; any handler reaching it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: DashboardViewModel


    // Show confirmation dialog for taking backup to google drive
    private fun showBackUpConfirmDialog() {
        // requireFragmentManager throws IllegalStateException when the fragment is detached; the
        // catch prints it and no dialog appears.
        try {
            val dialogId = backUpTag
            val title = getString(R.string.menu_backup)
            val message = getString(R.string.backup_to_drive_disclaimer)
            val positiveLabel = getString(R.string.backup_to_drive_title)
            val negativeLabel = getString(R.string.cancel_label)
            val supportFragmentManager = requireFragmentManager()

            ViewUtils.showConfirmationDialog(
                dialogId, title, message,
                positiveLabel, negativeLabel,
                supportFragmentManager, ::configureBackUpDialog
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Non-cancelable, with this fragment as target under updateRequestCode, so the answer lands in
     * onActivityResult, which branches to startUpdateBackUp.
     */
    private fun configureBackUpDialog(dialog: DialogFragment) {
        dialog.isCancelable = false
        dialog.setTargetFragment(this, updateRequestCode)

    }


    // Cancel the auto backup task
    private fun cancelAutoBackUp() {
        // The application context keeps the WorkManager call independent of this fragment's
        // lifecycle.
        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).cancelUniqueWork(autoBackUpTag)

    }

    // Reset the backup state.
    private fun resetBackUpState() {
        // Clears the stored account first so that loadDefaults reloads the view model from the
        // cleared state, then stops the periodic job that would otherwise keep using the old
        // account.
        DriveSyncManager.clearAccount()
        viewModel.loadDefaults()
        cancelAutoBackUp()
    }


    // Create backup request to a worker for processing
    private fun enqueueCreateBackUp() {
        // selectedIndex marks the screen as busy until a handler sets defaultMode again.
        viewModel.selectedTab.value = viewModel.selectedIndex

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // First link of the chain; both requests share the createBackUp tag and the network
        // constraint, so neither runs offline.
        val getDriveListWorker = OneTimeWorkRequestBuilder<GetDriveListWorker>()
            .addTag(createBackUpTag)
            .setConstraints(constraints)
            .build()


        val createBackUpWorker = OneTimeWorkRequestBuilder<CreateBackUpWorker>()
            .addTag(createBackUpTag)
            .setConstraints(constraints)
            .build()

        // The chain runs GetDriveListWorker, then CreateBackUpWorker. If the first fails,
        // WorkManager also marks the dependent request failed, so both handlers can see FAILED.
        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).beginUniqueWork(createBackUpTag, ExistingWorkPolicy.KEEP, getDriveListWorker)
            .then(createBackUpWorker)
            .enqueue()


        // getWorkInfoByIdLiveData emits null for an id that was never enqueued, as happens when
        // KEEP drops the chain, and the handlers skip null.
        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).getWorkInfoByIdLiveData(getDriveListWorker.id)
            .observe(viewLifecycleOwner, Observer {
                handleAuthResult(it)
            })


        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).getWorkInfoByIdLiveData(createBackUpWorker.id)
            .observe(viewLifecycleOwner, Observer {
                handleCreateBackUpResult(it)
            })

    }

    /**
     * Only FAILED is acted on. userRecoverableError is checked before fileFound: the consent
     * screen's result returns under authRequestCode, and RESULT_OK reruns enqueueCreateBackUp.
     * fileFound schedules the periodic job instead of creating a file, and any other failure
     * clears the account.
     */
    private fun handleAuthResult(workInfo: WorkInfo?) {
        if (null != workInfo && workInfo.state == WorkInfo.State.FAILED) {
            viewModel.selectedTab.value = viewModel.defaultMode
            val userRecoverableError =
                workInfo.outputData.getBoolean("userRecoverableError", false)

            when {
                userRecoverableError -> {
                    val intent = GetDriveListWorker.consentScreenIntent
                    startActivityForResult(intent, authRequestCode)
                }
                workInfo.outputData.getBoolean("fileFound", false) -> {
                    schedulePeriodicBackUp()
                }
                else -> {
                    resetBackUpState()
                    ToastHelper.show("Authentication failed", requireContext())
                }
            }

        }
    }

    /**
     * SUCCEEDED schedules the periodic job and logs BackUpDone. A FAILED result flagged
     * fileCreationFailed resets the account, any other failure is only logged, and all other
     * states are ignored.
     */
    private fun handleCreateBackUpResult(workInfo: WorkInfo?) {
        if (null != workInfo) {
            when {
                workInfo.state == WorkInfo.State.SUCCEEDED -> {
                    schedulePeriodicBackUp()
                    viewModel.selectedTab.value = viewModel.defaultMode
                    logBackUpEvent(setEventName("DriveBackUpEvent"), "BackUpAction", "BackUpDone")
                }
                workInfo.state == WorkInfo.State.FAILED -> {
                    viewModel.selectedTab.value = viewModel.defaultMode
                    when {
                        workInfo.outputData.getBoolean(
                            "fileCreationFailed",
                            false
                        ) -> resetBackUpState()
                        else -> logBackUpEvent(
                            setEventName("DriveBackUpEvent"),
                            "BackUpAction",
                            "BackUpFailed"
                        )
                    }
                }
            }
        }
    }


    // Schedule backup task in background at fixed interval defined by user
    private fun schedulePeriodicBackUp() {
        var interval: Long
        // HOURS is the fallback unit for the else branch, giving 24 hours.
        var timeUnit: TimeUnit = TimeUnit.HOURS
        // Refreshes the view model before the early return, so the view is current even when no
        // job is scheduled.
        viewModel.loadDefaults()

        // Without file info there is no backup to update, so the method returns before
        // cancelAutoBackUp and any existing periodic job stays as it is.
        if (DriveSyncManager.getFileInfo() == null) return

        // orEmpty turns a null option into "", which matches no case unless an array entry is
        // empty.
        val backupOption: String = DriveSyncManager.getBackUpOption().orEmpty()

        // Entries 0, 1 and 2 of R.array.backup_interval pick cancel, 24 hours and 7 days. For
        // example, an option equal to entry 2 schedules every 7 DAYS, and an unmatched option gets
        // 24 hours without a toast.
        when {
            backupOption == this.resources.getStringArray(R.array.backup_interval)[0] -> {
                cancelAutoBackUp()
                return
            }
            backupOption == resources.getStringArray(R.array.backup_interval)[1] -> {
                interval = 24L
                timeUnit = TimeUnit.HOURS
                ToastHelper.show("Daily backup enabled", requireContext())
            }
            backupOption == resources.getStringArray(R.array.backup_interval)[2] -> {
                interval = 7L
                timeUnit = TimeUnit.DAYS
                ToastHelper.show("Weekly backup enabled", requireContext())
            }
            else -> interval = 24L
        }

        // Also clears the old job's state; the REPLACE policy below would swap the request anyway.
        cancelAutoBackUp()

        // The job waits for charging, enough storage and a network, and it ignores battery level.
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(false)
            .setRequiresCharging(true)
            .setRequiresStorageNotLow(true)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The 5-minute flex lets each run start only in the last 5 minutes of its interval, so
        // with 24 hours a run falls between 23h55 and 24h after the period begins.
        val updateBackUpWorker = PeriodicWorkRequestBuilder<UpdateWorker>(
            interval, timeUnit, 5, TimeUnit.MINUTES
        ).addTag(autoBackUpTag).setConstraints(constraints).build()

        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).enqueueUniquePeriodicWork(autoBackUpTag, ExistingPeriodicWorkPolicy.REPLACE, updateBackUpWorker)


        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).getWorkInfoByIdLiveData(updateBackUpWorker.id)
            .observe(viewLifecycleOwner, Observer {
                handleAutoBackUpState(it)
            })

    }


    /**
     * A periodic request returns to ENQUEUED when first scheduled and after each run, so
     * lastSynced is also updated at scheduling time. FAILED clears the account, and other states
     * are only printed to stdout.
     */
    private fun handleAutoBackUpState(workInfo: WorkInfo?) {
        if (null != workInfo) {
            when (workInfo.state) {
                WorkInfo.State.FAILED -> resetBackUpState()
                WorkInfo.State.ENQUEUED -> DriveSyncManager.updateLastSynced()
                WorkInfo.State.SUCCEEDED -> DriveSyncManager.updateLastSynced()
                else -> println("Auto backup--" + workInfo.state)

            }
        }
    }


    // Show confirmation dialog for resetting the backup sync
    private fun showSyncConfirmDialog() {
        // Uses the nullable fragmentManager, so a detached fragment skips the dialog silently
        // rather than throwing.
        val fragmentManager = fragmentManager
        fragmentManager?.let {
            val dialogId = logTag
            val negativeLabel = getString(R.string.cancel_label)
            val positiveLabel = getString(R.string.ok_label)
            val title = getString(R.string.reset_backup_sync_title)
            val message = getString(R.string.reset_backup_sync_desc)
            ViewUtils.showConfirmationDialog(
                dialogId, title, message,
                positiveLabel, negativeLabel,
                fragmentManager, ::configureSyncDialog
            )
        }
    }


    /**
     * Request code 103 is matched as a literal in onActivityResult, where only RESULT_OK resets
     * the backup state.
     */
    private fun configureSyncDialog(dialog: DialogFragment) {
        dialog.isCancelable = false
        dialog.setTargetFragment(this, 103)
    }


    /**
     * Links each view-model LiveData to one action. Only detailText's value is used; the Boolean
     * values of the others are ignored. The try prints any exception thrown while attaching
     * observers.
     */
    private fun observeViewModel() {
        try {
            viewModel.expenseEvent.observe(viewLifecycleOwner, Observer {
                onAccountResetRequested(it)
            })
            viewModel.incomeEvent.observe(viewLifecycleOwner, Observer {
                onSyncRequested(it)
            })
            viewModel.addEvent.observe(viewLifecycleOwner, Observer {
                onBackUpRequested(it)
            })
            viewModel.settingsEvent.observe(viewLifecycleOwner, Observer {
                onRestoreRequested(it)
            })
            viewModel.detailText.observe(viewLifecycleOwner, Observer {
                onBackUpOptionChanged(it)
            })
            viewModel.refreshTrigger.observe(viewLifecycleOwner, Observer {
                onCloseRequested(it)
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Clears before picking, so the picker is preselected with whatever
     * DriveSyncManager.getAccount returns after clearAccount.
     */
    private fun onAccountResetRequested(b: Boolean?) {
        resetBackUpState()
        pickGoogleAccount()
    }

    private fun onSyncRequested(b: Boolean?) {
        showSyncConfirmDialog()
    }

    private fun onBackUpRequested(b: Boolean?) {
        showBackUpConfirmDialog()
    }

    private fun onRestoreRequested(b: Boolean?) {
        showRestoreConfirmDialog()
    }


    /**
     * The comparison is case-sensitive, and two equal options, including two nulls, skip saving
     * and rescheduling. For example, changing from entry 1 to entry 2 saves entry 2 and
     * reschedules weekly.
     */
    private fun onBackUpOptionChanged(text: String?) {
        val previousOption = DriveSyncManager.getBackUpOption()
        if (!previousOption.equals(text, false)) {
            DriveSyncManager.saveBackUpOption(text!!)
            schedulePeriodicBackUp()
        }
    }

    /**
     * Removes this fragment through the host activity's manager; it does nothing when no activity
     * is attached.
     */
    private fun onCloseRequested(b: Boolean?) {
        val fragmentManager = activity?.supportFragmentManager
        val fragment: Fragment = this
        fragmentManager?.beginTransaction()?.remove(fragment)?.commit()
    }


    /**
     * Single-request restore under the restoreBackUp unique name with KEEP, so a pending restore
     * is not queued twice.
     */
    private fun startRestore() {
        viewModel.selectedTab.value = viewModel.selectedIndex
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val restoreWorker = OneTimeWorkRequestBuilder<RestoreWorker>()
            .addTag(restoreBackUpTag)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).beginUniqueWork(restoreBackUpTag, ExistingWorkPolicy.KEEP, restoreWorker)
            .enqueue()

        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).getWorkInfoByIdLiveData(restoreWorker.id)
            .observe(viewLifecycleOwner,
                Observer {
                    handleRestoreResult(it)
                })
    }


    /**
     * The success branch casts the host to SettingsActivity and throws ClassCastException under
     * any other activity. A failure resets the account first, so pickGoogleAccount then starts
     * from a cleared account.
     */
    private fun handleRestoreResult(workInfo: WorkInfo?) {
        if (null != workInfo) {
            when {
                workInfo.state == WorkInfo.State.SUCCEEDED -> {
                    (activity as SettingsActivity).onDriveRestoreStarted()
                    viewModel.selectedTab.value = viewModel.defaultMode
                    ToastHelper.show("Backup Restored", requireContext())
                    logBackUpEvent(
                        setEventName("DriveBackUpEvent"), "RestoreAction",
                        "RestoreAction"
                    )
                }
                workInfo.state == WorkInfo.State.FAILED -> {
                    resetBackUpState()
                    viewModel.selectedTab.value = viewModel.defaultMode
                    val userRecoverableError =
                        workInfo.outputData.getBoolean("userRecoverableError", false)
                    when {
                        userRecoverableError -> pickGoogleAccount()
                        else -> ToastHelper.show("Authentication failed", requireContext())
                    }
                }
            }
        }
    }


    // Show confirmation dialog for restoring the backup from google drive
    private fun showRestoreConfirmDialog() {
        try {
            val dialogId = restoreTag
            val title = getString(R.string.restore_from_drive_title)
            val message = getString(R.string.restore_from_drive_disclaimer)
            val positiveLabel = getString(R.string.restore_from_drive_proceed_label)
            val negativeLabel = getString(R.string.cancel_label)
            val supportFragmentManager = requireFragmentManager()
            ViewUtils.showConfirmationDialog(
                dialogId, title, message,
                positiveLabel, negativeLabel, supportFragmentManager,
                ::configureRestoreDialog
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun configureRestoreDialog(dialog: DialogFragment) {
        dialog.isCancelable = false
        dialog.setTargetFragment(this, restoreRequestCode)
    }


    /**
     * Play Services must report SUCCESS before the account chooser opens. The chooser offers only
     * com.google accounts, preselects the saved account and replies under accountRequestCode. A
     * user-resolvable error shows the Play Services dialog, whose RESULT_OK retries this method,
     * and any other code is shown in a toast.
     */
    private fun pickGoogleAccount() {
        try {
            val googleApiAvailability = GoogleApiAvailability.getInstance()
            val playServiceStatusCode =
                googleApiAvailability.isGooglePlayServicesAvailable(
                    DailyExpenseApp.getInstance().applicationContext
                )

            if (playServiceStatusCode == ConnectionResult.SUCCESS) {
                val intent = AccountPicker.newChooseAccountIntent(
                    AccountPicker.AccountChooserOptions.Builder()
                        .setTitleOverrideText("Choose account to sync")
                        .setAllowableAccountsTypes(listOf("com.google"))
                        .setSelectedAccount(DriveSyncManager.getAccount()).build()
                )
                startActivityForResult(intent, accountRequestCode)

            } else if (googleApiAvailability.isUserResolvableError(playServiceStatusCode)) {
                val dialog: Dialog? = googleApiAvailability.getErrorDialog(
                    requireActivity(),
                    playServiceStatusCode,
                    playServicesRequestCode
                )
                // getErrorDialog can return null, and then nothing is shown.
                dialog?.show()

            } else {
                ToastHelper.show(
                    "Google play service error code: $playServiceStatusCode",
                    requireContext()
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Update the existing backup
    private fun startUpdateBackUp() {
        // One-time update under the updateBackUp name, separate from the periodic job's AutoBackUp
        // name, so both can exist at once.
        viewModel.selectedTab.value = viewModel.selectedIndex

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val updateBackUpWorker = OneTimeWorkRequestBuilder<UpdateWorker>()
            .addTag(updateBackUpTag)
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).beginUniqueWork(updateBackUpTag, ExistingWorkPolicy.KEEP, updateBackUpWorker)
            .enqueue()

        WorkManager.getInstance(
            DailyExpenseApp.getInstance().applicationContext
        ).getWorkInfoByIdLiveData(updateBackUpWorker.id)
            .observe(viewLifecycleOwner,
                Observer {
                    handleUpdateBackUpResult(it)
                })

    }


    /**
     * Success reloads defaults so the view shows the new sync data. Failure clears the account and
     * either reopens the account picker for a recoverable error or shows a toast.
     */
    private fun handleUpdateBackUpResult(workInfo: WorkInfo?) {
        if (null != workInfo && workInfo.state == WorkInfo.State.SUCCEEDED) {
            viewModel.loadDefaults()
            viewModel.selectedTab.value = viewModel.defaultMode
            ToastHelper.show("Backup Completed", requireContext())
            logBackUpEvent(setEventName("DriveBackUpEvent"), "BackUpAction", "BackUpUpdated")

        } else if (null != workInfo && workInfo.state == WorkInfo.State.FAILED) {
            resetBackUpState()
            viewModel.selectedTab.value = viewModel.defaultMode
            val userRecoverableError =
                workInfo.outputData.getBoolean("userRecoverableError", false)

            when {
                userRecoverableError -> pickGoogleAccount()
                else -> ToastHelper.show("Authentication failed", requireContext())
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are attached here, after onCreateView has set viewModel, so viewLifecycleOwner
        // exists.
        observeViewModel()
    }


    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // Branches on request code alone. Create, update and restore are each reached only through
        // the branches here, so adding a flow means adding a code and a branch.
        when {
            requestCode == updateRequestCode -> startUpdateBackUp()
            requestCode == restoreRequestCode -> startRestore()
            requestCode == 103 -> if (resultCode == Activity.RESULT_OK) resetBackUpState()
            requestCode == authRequestCode -> when {
                resultCode == Activity.RESULT_OK -> enqueueCreateBackUp()
                else -> ToastHelper.show("We are unable to take backup.", requireContext())
            }
            requestCode == playServicesRequestCode -> when {
                resultCode == Activity.RESULT_OK -> pickGoogleAccount()

                else -> ToastHelper.show(
                    "This app requires Google Play Services for backup.",
                    requireContext()
                )
            }
            requestCode == accountRequestCode -> {
                // A cancelled picker or missing data only reloads defaults, leaving no account
                // saved.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    val accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE)
                    val accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    when {
                        // A blank name is treated like a cancel. A non-blank name is saved with
                        // its type, and then the create chain starts, which needs that account.
                        !StringChecks.isBlank(accountName) -> {
                            DriveSyncManager.saveAccount(accountName!!, accountType)
                            ToastHelper.show("Selected account is $accountName", requireContext())
                            enqueueCreateBackUp()
                        }
                        else -> viewModel.loadDefaults()
                    }
                } else
                    viewModel.loadDefaults()
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.item_entry, container, false)
        val binding = ItemEntryBinding.inflate(view)
        // Logs the DriveBackUpScreen view event each time the view is created.
        logScreenView(defaultAnalytics(), "DriveBackUpScreen")
        // The view model is scoped to this fragment and built by DashboardViewModelFactory, so it
        // survives configuration changes while the fragment does.
        viewModel = ViewModelProvider(
            this@BackUpFragment,
            DashboardViewModelFactory()
        ).get(DashboardViewModel::class.java)

        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        return binding.root
    }


}
