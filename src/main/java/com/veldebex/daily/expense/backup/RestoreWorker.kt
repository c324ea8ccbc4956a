/*
 * Downloads the backup whose Drive id DriveSyncManager has saved and writes it over the local
 * database. It first streams the file into a ".download" file in the database directory. It then
 * copies that file over the database inside DbUtils.replaceWhenIdle and deletes it. The failure
 * flags match those of GetDriveListWorker, and recoverable auth errors leave their consent intent
 * in this class's own companion field.
 */
package com.veldebex.daily.expense.backup

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.budget.data.DbUtils
import app.budget.data.ExpenseDbHelper
import app.drive.sync.DriveSyncManager
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.veldebex.daily.expense.DailyExpenseApp
import com.veldebex.daily.expense.firebaseAnalytics as getFirebaseAnalytics
import com.veldebex.daily.expense.logBackUpEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class RestoreWorker(context: Context, workParam: WorkerParameters) :
    CoroutineWorker(context, workParam) {

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // Assigned only in the catch branches, because the success path returns early.
            lateinit var result: Result
            try {
                // Without saved file info there is no Drive id to fetch, so the worker fails with
                // no output data.
                if (DriveSyncManager.getFileInfo() == null) {
                    return@withContext Result.failure()
                }

                val fileName = ExpenseDbHelper.databaseName
                // This is the live database file. The download goes to a file beside it first, so a
                // copy that fails partway leaves the database as it was.
                val destination = DailyExpenseApp.getInstance().applicationContext.getDatabasePath(fileName)
                // The database path with ".download" appended, in the same directory. Its output
                // stream truncates any leftover file from an earlier run.
                val download = File(destination.path + ".download")
                val driveService = DriveSyncManager.getDriveService() ?: return@withContext Result.failure()
                // The first element is the Drive id given to saveFileInfo. The null check above is
                // what makes the !! hold.
                val driveFileId = DriveSyncManager.getFileInfo()!!.first
                val fileQuery = driveService.files().get(driveFileId)
                fileQuery.fields = "id, name, createdTime, modifiedTime"
                // This returns the file's content rather than its metadata.
                val fileInputStream = fileQuery.executeMediaAsInputStream()
                // The use blocks close both streams even if a read or write throws.
                fileInputStream.use { input ->
                    download.outputStream().use { output ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            // Writing only bytesRead bytes keeps stale bytes from the previous
                            // chunk out of the last, partial write.
                            output.write(buffer, 0, bytesRead)
                        }
                        output.flush()
                    }
                }
                // Only a whole download is written over the database, once no load holds it.
                DbUtils.replaceWhenIdle { download.inputStream().use { input -> destination.outputStream().use { input.copyTo(it) } } }
                // Skipped if the copy throws. The catch then runs and the download file stays in
                // place.
                download.delete()
                return@withContext Result.success()
            } catch (exception: GoogleJsonResponseException) {
                result = Result.failure(
                    DriveSyncManager.buildErrorResult(
                        "RestoreWorker",
                        exception.details
                    )
                )
            } catch (exception: UserRecoverableAuthIOException) {
                consentScreenIntent = exception.intent
                result = Result.failure(workDataOf("userRecoverableError" to true))
            } catch (exception: Exception) {
                logBackUpEvent(getFirebaseAnalytics(),"RestoreWorker","Something went wrong: Code 0")
                result = Result.failure(workDataOf("unknownException" to true))
            }
            // The block's value for every caught exception.
            result
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var consentScreenIntent: Intent
    }
}
