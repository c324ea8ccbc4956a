/*
 * Drives the settings screen under Robolectric against one database file shared by every test, a
 * WorkManager that runs work synchronously but only once the test releases it, and a local HTTP
 * server whose root URL the app reads from the driveServer preferences. setUp links this app's
 * database path to the shared file, resets the data, installs the test WorkManager and points the
 * Drive client at the server, in that order, before any activity is built. One test walks backup,
 * restore, update, automatic backup and a broken download through the backup panel. The other
 * covers app protection and clearing the data.
 */
package com.veldebex.daily.expense.activity

import android.accounts.AccountManager
import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.budget.data.DbUtils
import app.ui.binding.ItemEntryBinding
import com.google.android.material.chip.Chip
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.AppData.question
import com.veldebex.daily.expense.AppData.confirm
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.backup.BackUpFragment
import com.veldebex.daily.expense.backup.GetDriveListWorker
import drive.LocalDriveServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.PreferenceHelper
import app.budget.data.ExpenseDbHelper
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking

/** Settings: clearing the data, app protection, and the Drive backup against the local Drive stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so each test gets its own server, which
     * stopServer shuts afterwards.
     */
    private val server = LocalDriveServer()

    @Before
    fun setUp() {
        AppData.clear()
        // The database helper outlives a test's app and keeps its first file; this app's path leads there.
        val shared = File(ExpenseDbHelper.readableDatabase.path)
        val own = app.getDatabasePath(ExpenseDbHelper.databaseName)
        // The link is made only when the paths differ. The existing file is deleted first because
        // Files.createSymbolicLink fails when the link path already exists, and mkdirs gives the
        // link a directory to sit in.
        if (own.absolutePath != shared.absolutePath) {
            own.parentFile!!.mkdirs()
            own.delete()
            Files.createSymbolicLink(own.toPath(), shared.toPath())
        }
        // SynchronousExecutor runs work on the calling thread, but work with constraints waits
        // until runWork marks them met, so each test decides when backups and restores happen.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // commit writes the URL synchronously, so it is in place before any later step reads it.
        PreferenceHelper.getPreferences(app, "driveServer").edit().putString("rootUrl", server.rootUrl).commit()
        AppData.online()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Returns every expense amount in ascending order, e.g. [10.0, 99.0] once both records exist,
     * or an empty list for an empty table. The sequence ends at the first moveToNext that returns
     * false, and the connection is closed again afterwards.
     */
    private fun amounts() = DbUtils.rawQuery(DbUtils.open(), "select amount from tableExpense order by amount")
        .withCursor { c -> generateSequence { if (c.moveToNext()) c.getFloat(0) else null }.toList() }
        .also { DbUtils.close() }

    /** Lets queued work of the tag run, as a connected network would. */
    private fun runWork(tag: String) {
        // get blocks until the query finishes; every work item with the tag, whatever its state,
        // has its constraints marked met, and a tag with no work does nothing.
        WorkManager.getInstance(app).getWorkInfosByTag(tag).get()
            .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }
    }

    /**
     * Checks the worker directly first, then backs up one record of 10 through the panel, restores
     * it over a later 99, backs up again in place, schedules and cancels the automatic backup, and
     * finally restores from a download that is cut short.
     */
    @Test
    fun backUpRestoreAndAutomaticBackUp() {
        // Before an account is chosen the Drive workers have no service to call.
        assertEquals(ListenableWorker.Result.failure(), runBlocking { TestListenableWorkerBuilder<GetDriveListWorker>(app).build().doWork() })
        AppData.addRecord("tableExpense", 10f, "Cash")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // This click opens BackUpFragment in content_container; settle lets the fragment
        // transaction finish before the fragment is looked up.
        settings.findViewById<View>(R.id.amount_text).performClick()
        settle()
        val panel = settings.supportFragmentManager.findFragmentById(R.id.content_container) as BackUpFragment
        val form = DataBindingUtil.getBinding<ItemEntryBinding>(panel.requireView())!!
        // With no account chosen yet, the save button offers to add one.
        assertEquals(settings.getString(R.string.account_add2), form.saveButton.text.toString())
        // Google's account picker answers with the chosen account; the backup runs while a load holds the database.
        val load = DbUtils.open()
        panel.onActivityResult(1003, Activity.RESULT_OK, Intent()
            .putExtra(AccountManager.KEY_ACCOUNT_NAME, "ravi@example.com").putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"))
        // The block releases the queued createBackUp work and also reports whether the server now
        // holds the single uploaded file.
        settle { runWork("createBackUp"); server.files.size == 1 }
        assertEquals(1, server.files.size)
        // The connection opened before the account result still reads its one row of 10 after the
        // backup, and is closed only then.
        assertEquals(listOf(10f), DbUtils.rawQuery(load, "select amount from tableExpense").withCursor { c -> c.moveToFirst(); listOf(c.getFloat(0)) })
        DbUtils.close()

        // This record is added after the backup, so the uploaded file holds only the 10 and a
        // restore should drop this 99.
        AppData.addRecord("tableExpense", 99f, "Cash")
        // On this panel, the confirm button leads to the restoreDB confirmation, and deleteButton
        // further down leads to backUpDB.
        form.confirmButton.performClick()
        confirm(settings.supportFragmentManager, "restoreDB")
        // A load running as the restore starts reads on; the file is written once it ends.
        DbUtils.open()
        runWork("restoreBackUp")
        settle()
        // While the earlier open is held, the first restore run leaves both rows in place.
        assertEquals(listOf(10f, 99f), amounts())
        DbUtils.close()
        // After the close, further restore runs bring the table back to the backed-up row alone.
        settle { runWork("restoreBackUp"); amounts() == listOf(10f) }
        assertEquals(listOf(10f), amounts())

        val before = server.files.single().modifiedTime
        // The short sleep lets the clock move on, so the update can carry a strictly later
        // modification time.
        Thread.sleep(5)
        form.deleteButton.performClick()
        confirm(settings.supportFragmentManager, "backUpDB")
        settle { runWork("updateBackUp"); server.files.single().modifiedTime > before }
        // There is still one file, so the update replaces the upload instead of adding a second
        // one.
        assertEquals(1, server.files.size)
        assertTrue(server.files.single().modifiedTime > before)

        // Lists the states of the unique work AutoBackUp. The third interval chip clicked next
        // enqueues it, the reopened panel shows that chip as Weekly, and the first chip cancels
        // it.
        fun autoBackUp() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("AutoBackUp").get().map { it.state }
        (form.categoryChips.getChildAt(2) as Chip).performClick()
        settle()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), autoBackUp())
        // Opened again, the panel shows the chosen interval.
        settings.findViewById<View>(R.id.amount_text).performClick()
        settle()
        val again = DataBindingUtil.getBinding<ItemEntryBinding>(
            (settings.supportFragmentManager.findFragmentById(R.id.content_container) as BackUpFragment).requireView())!!
        assertEquals("Weekly", again.categoryChips.findViewById<Chip>(again.categoryChips.checkedChipId).text.toString())
        (again.categoryChips.getChildAt(0) as Chip).performClick()
        settle()
        assertEquals(listOf(WorkInfo.State.CANCELLED), autoBackUp())

        // A restore whose download is cut off partway leaves the database as it was.
        val cut = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        // The socket takes any free loopback port. This daemon thread serves its one connection
        // and does not keep the test JVM alive.
        thread(isDaemon = true) {
            // Reads the request up to the blank line that ends its headers, and use closes the
            // socket after the reply.
            cut.accept().use { s ->
                s.getInputStream().bufferedReader().let { request -> while (!request.readLine().isNullOrEmpty()) continue }
                // Promises 100000 bytes but sends only the opening words of an SQLite file before
                // the socket closes, so the download ends short.
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nSQLite format 3".toByteArray())
            }
        }
        // Later restores now download from the cut socket instead of the local server.
        PreferenceHelper.getPreferences(app, "driveServer").edit().putString("rootUrl", "http://127.0.0.1:${cut.localPort}/").commit()
        again.confirmButton.performClick()
        confirm(settings.supportFragmentManager, "restoreDB")
        fun restores() = WorkManager.getInstance(app).getWorkInfosByTag("restoreBackUp").get().map { it.state }
        // Waits until a restore attempt against the cut server is marked FAILED.
        settle { runWork("restoreBackUp"); WorkInfo.State.FAILED in restores() }
        assertTrue(WorkInfo.State.FAILED in restores())
        assertEquals(listOf(10f), amounts())
        cut.close()

        // Leaving settings hands RESULT_OK back to the caller.
        settings.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
    }

    @Test
    fun protectionNeedsASecureLockAndClearingKeepsAccountsAndCategories() {
        AppData.addRecord("tableExpense", 10f, "Cash")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val protection = settings.findViewById<SwitchCompat>(R.id.enabled_switch)
        // The device has no secure lock yet, so turning protection on is refused: the switch falls
        // back off and a dialog tagged secureAppTag explains why.
        protection.performClick()
        settle()
        assertFalse(protection.isChecked)
        val refusal = question(settings.supportFragmentManager, "secureAppTag")
        assertEquals(settings.getString(R.string.device_no_secure_lock), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button closes the refusal.
        refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        // With a secure lock the switch stays on, and the app asks for the lock when it starts.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).apply { setIsKeyguardSecure(true); setIsDeviceSecure(true) }
        protection.performClick()
        assertTrue(protection.isChecked)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Pulls started activities off the queue until it reaches the one with request code 244;
        // first throws if the queue runs out before then.
        val ask = generateSequence { shadowOf(main).nextStartedActivityForResult }.first { it.requestCode == 244 }
        assertEquals(244, ask.requestCode)
        // Cancelling the lock prompt finishes the main screen.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertTrue(main.isFinishing)

        // note_text starts clearing the data, which is confirmed through the ClearDB dialog;
        // settings then finishes with RESULT_OK.
        settings.findViewById<View>(R.id.note_text).performClick()
        confirm(settings.supportFragmentManager, "ClearDB")
        settle { settings.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        assertEquals(emptyList<Float>(), amounts())
        // Counts the rows of one table on its own short-lived connection.
        fun count(table: String) = DbUtils.rawQuery(DbUtils.open(), "select count(*) from $table")
            .withCursor { c -> c.moveToFirst(); c.getInt(0) }.also { DbUtils.close() }
        // Clearing empties the expenses but leaves rows in the account and category tables.
        assertTrue(count("tableAccount")!! > 0 && count("tableCategory")!! > 0)
    }
}
