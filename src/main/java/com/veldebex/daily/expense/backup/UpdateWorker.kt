package com.veldebex.daily.expense.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.budget.data.DbUtils
import app.budget.data.ExpenseDbHelper
import app.drive.sync.DriveSyncManager
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.FileContent
import com.google.api.services.drive.model.File
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logBackUpEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The automatic backup: overwrites the Drive file saved by the first backup with the current
 * database. A Google account that needs the user's consent again fails with
 * "userRecoverableError".
 */
class UpdateWorker(context: Context, workParam: WorkerParameters) : CoroutineWorker(context, workParam) {

    private val mimeType = "application/x-sqlite3"

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            val saved = DriveSyncManager.getFileInfo()
                ?: return@withContext Result.failure(workDataOf("fileNotFound" to true))
            val driveService = DriveSyncManager.getDriveService()
                ?: return@withContext Result.failure(workDataOf("fileUpdateFailed" to true))
            // Closing the database writes its log into the file, which is then complete on its own.
            // A load still running keeps it open.
            DbUtils.closeIfIdle()
            val database = applicationContext.getDatabasePath(ExpenseDbHelper.databaseName)
            val updated = driveService.files()
                .update(saved.first, File(), FileContent(mimeType, database))
                .setFields("id, name, modifiedTime")
                .execute()
            DriveSyncManager.saveLastSynced(updated.modifiedTime?.value)
            DriveSyncManager.saveFileInfo(updated.id, updated.name)
            Result.success()
        } catch (exception: UserRecoverableAuthIOException) {
            Result.failure(workDataOf("userRecoverableError" to true))
        } catch (exception: GoogleJsonResponseException) {
            Result.failure(DriveSyncManager.buildErrorResult("UpdateWorker", exception.details))
        } catch (exception: Exception) {
            logBackUpEvent(firebaseAnalytics(), "UpdateWorker", "Something went wrong: Code 0")
            Result.failure(workDataOf("fileUpdateFailed" to true))
        }
    }
}
