/*
 * Uploads the local SQLite expense database to the Drive app data folder as a new file, working on
 * the IO dispatcher. It asks DbUtils to close the database, builds Drive metadata and file content
 * from the database path, and creates the file. It then saves the returned modified time, id and
 * name through DriveSyncManager. Every failure path returns failure with the same
 * fileCreationFailed flag, so a caller can tell only whether the upload succeeded.
 */
package com.veldebex.daily.expense.backup

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.budget.data.DbUtils
import app.budget.data.ExpenseDbHelper
import app.drive.sync.DriveSyncManager
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.FileContent
import com.google.api.services.drive.model.File
import com.veldebex.daily.expense.DailyExpenseApp
import com.veldebex.daily.expense.firebaseAnalytics as getFirebaseAnalytics
import com.veldebex.daily.expense.logBackUpEvent
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateBackUpWorker(context: Context, workParam: WorkerParameters) :
    CoroutineWorker(context, workParam) {

    /**
     * Used as the parent folder, so the backup goes into Drive's hidden per-app space instead of
     * the user's visible files.
     */
    private val spaces = "appDataFolder"
    /**
     * Set on both the metadata and the uploaded content, so Drive stores the file with this type.
     */
    private val mimeType = "application/x-sqlite3"

    @SuppressLint("WrongThread")
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                val context = DailyExpenseApp.getInstance().applicationContext
                // Closing the database writes its log into the file, which is then complete on its own.
                // A load still running keeps it open.
                DbUtils.closeIfIdle()
                val filePath = context.getDatabasePath(ExpenseDbHelper.databaseName)
                // A create call makes a new Drive file on every run and does not replace an
                // earlier backup with the same name.
                val googleDriveFileMetadata = File().apply {
                    name = ExpenseDbHelper.databaseName
                    mimeType = this@CreateBackUpWorker.mimeType
                    parents = Collections.singletonList(this@CreateBackUpWorker.spaces)
                }
                // With no Drive service, nothing is uploaded and the worker fails with the same
                // flag as the other failures.
                val driveService = DriveSyncManager.getDriveService() ?: return@withContext Result.failure(
                    workDataOf(
                        "fileCreationFailed"
                        to true
                    )
                )
                // FileContent reads the bytes at filePath when execute runs, not when it is built,
                // so the upload gets the file as it is after the close above.
                val fileContent = FileContent(mimeType, filePath)
                // The modified time is only returned when it is requested explicitly
                driveService.files().create(googleDriveFileMetadata, fileContent)
                    .setFields("id, name, modifiedTime").execute()?.let {
                    // The modified time comes from Drive, not the device clock. DateTime.value is
                    // in milliseconds since the epoch.
                    DriveSyncManager.saveLastSynced(it.modifiedTime.value)
                    // The saved id is what RestoreWorker later uses to download this exact file.
                    DriveSyncManager.saveFileInfo(it.id, it.name)
                    return@withContext Result.success()
                }

                // Reached only when execute returned null.
                Result.failure(workDataOf("fileCreationFailed" to true))
            } catch (exception: GoogleJsonResponseException) {
                // Drive API errors pass their details to buildErrorResult under this worker's tag.
                DriveSyncManager.buildErrorResult(
                    "CreateBackUpWorker",
                    exception.details
                )
                Result.failure(workDataOf("fileCreationFailed" to true))

            } catch (exception: Exception) {
                // Any other error, such as failing to read the database file, is logged as a
                // generic analytics event.
                logBackUpEvent(
                    getFirebaseAnalytics(),
                    "CreateBackUpWorker",
                    "Something went wrong: Code 0"
                )
                Result.failure(workDataOf("fileCreationFailed" to true))
            }
        }
    }
}
