/*
 * Stores the Drive backup settings in one shared-preferences file: the chosen backup option, the
 * linked account, the backup file's id and name, and the last sync time. It also builds a Drive
 * client from the stored account. Each accessor reads the preferences through the prefs getter, so
 * a value written by one call is seen by the next without any cached copy. getDriveService returns
 * null until saveAccount has stored a non-empty account name. buildErrorResult turns a Drive error
 * into WorkManager output under the "errorMessage" key and logs the same failure to analytics.
 */
package app.drive.sync

import android.accounts.Account
import android.content.SharedPreferences
import androidx.work.Data
import util.PreferenceHelper
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.extensions.android.json.AndroidJsonFactory
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.json.GoogleJsonError
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.DailyExpenseApp
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics as getAnalytics
import com.veldebex.daily.expense.logBackUpEvent
import util.StringChecks
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DriveSyncManager {
    /**
     * The getter runs on every access, so each member fetches the "googleAccountInfo" file from
     * the application context anew instead of holding a stored instance.
     */
    private val prefs: SharedPreferences
        get() = PreferenceHelper.getPreferences(
            DailyExpenseApp.getInstance().applicationContext,
            "googleAccountInfo"
        )

    fun saveBackUpOption(backupOption: String) {
        PreferenceHelper.savePreference(prefs, "backUpOption", backupOption)
    }

    fun getBackUpOption(): String? {
        val context = DailyExpenseApp.getInstance().applicationContext
        val options =
            context.resources
                .getStringArray(R.array.default_backup)
        // Falls back to the first entry of the default_backup array when no option has been saved.
        return prefs.getString("backUpOption", options[0])
    }

    fun saveAccount(accountName: String, accountType: String?) {
        PreferenceHelper.savePreference(prefs, "accountType", accountType)
        PreferenceHelper.savePreference(prefs, "accountName", accountName)
    }

    fun getAccountName(): String? {
        // The default is the localized "not set yet" text, so a non-null result does not mean an
        // account is linked; getAccount checks with an empty default instead.
        return prefs.getString("accountName", AppUtils.getString(R.string.not_set_yet) ?: "")
    }

    fun clearAccount() {
        PreferenceHelper.clearPreferences(prefs)
    }

    /**
     * A missing type defaults to "com.google", and an empty or missing name yields null.
     */
    fun getAccount(): Account? {
        val accountName =
            prefs.getString("accountName", "") ?: ""
        val accountType =
            prefs.getString("accountType", "com.google") ?: "com.google"

        if (!StringChecks.isNullOrEmpty(accountName)) {
            return Account(accountName, accountType)
        }

        return null
    }

    fun saveFileInfo(fileId: String?, fileName: String?) {
        // A null id leaves the earlier id and name untouched, but a null name with a non-null id
        // is still passed on to savePreference.
        if (fileId == null) return

        PreferenceHelper.savePreference(prefs, "fileId", fileId)
        PreferenceHelper.savePreference(prefs, "fileName", fileName)
    }

    fun getFileInfo(): Pair<String, String>? {
        // The pair is returned only when a non-empty id is stored; the name in it may be empty.
        if (!StringChecks.isNullOrEmpty(
                prefs.getString("fileId", "") ?: ""
            )
        ) {
            val fileId = prefs.getString("fileId", "") ?: ""
            val fileName = prefs.getString("fileName", "") ?: ""
            return Pair(fileId, fileName)
        }
        return null
    }

    fun saveLastSynced(date: Long?) {
        if (date == null) return

        PreferenceHelper.savePreference(prefs, "lastSynced", date)
    }

    fun getLastSyncedText(): String {
        val lastSynced = prefs.getLong("lastSynced", 0L)

        // Any non-positive value counts as never synced. For example, a stored 0 gives "None",
        // while a millisecond timestamp is shown as day-month-year with a 12-hour clock and an
        // AM/PM marker in the device locale.
        if (lastSynced > 0) {
            val sdf = SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault())
            return sdf.format(Date(lastSynced))
        } else {
            return "None"
        }
    }

    fun updateLastSynced() {
        PreferenceHelper.savePreference(prefs, "lastSynced", System.currentTimeMillis())
    }

    fun getDriveService(): Drive? {
        try {
            // Returning here skips building a credential when no account name is stored.
            if (getAccount() == null) return null

            val scopes: MutableList<String> =
                ArrayList()
            scopes.add(DriveScopes.DRIVE_FILE)
            scopes.add(DriveScopes.DRIVE_APPDATA)

            val credential =
                GoogleAccountCredential
                    .usingOAuth2(DailyExpenseApp.getInstance().applicationContext, scopes)
                    .setBackOff(ExponentialBackOff())

            // The check above ensures a name is stored, so this gets that name and not the "not
            // set yet" default.
            credential.selectedAccountName = getAccountName()
            return Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                AndroidJsonFactory(),
                credential
            )
                .setApplicationName(AppUtils.getString(R.string.app_name))
                // The "rootUrl" setting points the client at another Drive server, such as a
                // local stand-in; without it the client talks to Google.
                .apply {
                    // This is read from the separate "driveServer" preferences file, which
                    // clearAccount does not empty.
                    PreferenceHelper.getPreferences(DailyExpenseApp.getInstance().applicationContext, "driveServer")
                        .getString("rootUrl", null)?.let { setRootUrl(it) }
                }
                .build()
        } catch (ex: Exception) {
            // Any failure while building ends in the same null result as having no account.
            ex.printStackTrace()
        }

        return null
    }

    fun buildErrorResult(job: String, error: GoogleJsonError?): Data {
        // Without a Google error, a fixed "Code 0" message is both logged and returned.
        if (error == null) {
            logBackUpEvent(
                getAnalytics(),
                job,
                "Something went wrong: Code 0"
            )
            val errorData =
                Data.Builder().putString("errorMessage", "Something went wrong: Code 0").build()
            return errorData
        }

        try {
            logBackUpEvent(
                getAnalytics(),
                job,
                error.message + ": Code " + error.code
            )
            // The analytics event includes the error code, but the returned data carries only the
            // message text.
            val errorData = Data.Builder().putString("errorMessage", error.message).build()
            return errorData
        } catch (e: Exception) {
            // If reading the error throws, the result is the same "Code 0" fallback as in the null
            // case.
            e.printStackTrace()
            logBackUpEvent(
                getAnalytics(),
                job,
                "Something went wrong: Code 0"
            )
            val errorData =
                Data.Builder().putString("errorMessage", "Something went wrong: Code 0").build()
            return errorData
        }
    }
}
