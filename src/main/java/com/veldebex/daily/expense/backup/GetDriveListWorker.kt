/*
 * Checks whether a backup already exists in the Drive app data folder by listing up to ten files
 * there. An empty listing returns success, meaning there is nothing to restore. Otherwise it
 * updates the last-synced time, records the first file's id and name, and returns failure carrying
 * fileFound. Errors the user can fix by granting consent store Drive's consent intent in the
 * companion object and report userRecoverableError. Callers tell the outcomes apart by these
 * output flags.
 */
package com.veldebex.daily.expense.backup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.drive.sync.DriveSyncManager
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.veldebex.daily.expense.firebaseAnalytics as getFirebaseAnalytics
import com.veldebex.daily.expense.logBackUpEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetDriveListWorker(context: Context, workParam: WorkerParameters) :
    CoroutineWorker(context, workParam) {
    private val spaces = "appDataFolder"
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // Each catch branch assigns this and returns it as the value of the withContext block.
            lateinit var result: Result;
            try {
                // Unlike the other failures, a missing Drive service fails with no output data.
                val driveService = DriveSyncManager.getDriveService() ?: return@withContext Result.failure()
                // Only the first page is read, so at most ten files are seen even though
                // nextPageToken is requested.
                val query = driveService.files().list().setSpaces(spaces)
                    .setFields("nextPageToken, files(id, name, createdTime, modifiedTime)")
                    .setPageSize(10)
                val fileList = query.execute()
                // A null or empty listing means no backup exists, which is the only case reported
                // as success.
                if (fileList.files == null || fileList.files.size == 0) return@withContext Result.success()

                DriveSyncManager.updateLastSynced()
                // When several backups exist, the first one the listing returns is the one
                // recorded.
                DriveSyncManager.saveFileInfo(fileList.files[0].id, fileList.files[0].name)
                // An existing backup is reported as failure data carrying the fileFound flag
                result = Result.failure(workDataOf("fileFound" to true))
                result
            } catch (exception: GoogleJsonResponseException) {
                // The output data is whatever buildErrorResult builds from Drive's error details.
                Result.failure(DriveSyncManager.buildErrorResult("GetDriveListWorker", exception.details))
            } catch (exception: UserRecoverableAuthIOException) {
                // Kept so the caller can start the consent screen. Reading the lateinit field
                // before any such error throws UninitializedPropertyAccessException.
                consentScreenIntent = exception.intent
                result = Result.failure(workDataOf("userRecoverableError" to true))
                result
            } catch (exception: Exception) {
                logBackUpEvent(getFirebaseAnalytics(), "GetDriveListWorker", "Something went wrong: Code 0")
                result = Result.failure(workDataOf("unknownException" to true))
                result
            }
        }
    }

    companion object {
        /**
         * One static field shared by every instance of this worker. Each recoverable auth error
         * overwrites it.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var consentScreenIntent: Intent
    }
}
