package com.veldebex.daily.expense

import account.model.TransactionModel
import account.request.AccountPreferences
import account.request.CategoryRepository
import account.request.ClearDataRepository
import account.request.GridViewHolder
import account.request.ListViewHolder
import account.request.ModeSummaryRepository
import account.request.OnSelectionChangeListener
import android.app.Activity
import app.budget.data.BackgroundExecutor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Puts records into the app's database through its own repositories, as its dialogs do. */
object AppData {

    /**
     * Runs the main looper while background loads finish: until the condition holds, or for a second. The
     * condition is read only once the worker thread has ended what was queued, as a load may write several views.
     */
    fun settle(until: (() -> Boolean)? = null) {
        val end = System.currentTimeMillis() + if (until == null) 1_000 else 5_000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
            BackgroundExecutor.submit {}.get(5, TimeUnit.SECONDS)
        } while (until?.invoke() != true && System.currentTimeMillis() < end)
    }

    /** Makes a repository call from a plain screen and waits until it reports its end. */
    fun call(run: (Activity, OnSelectionChangeListener) -> Unit) {
        var done = false
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        run(screen, object : OnSelectionChangeListener {
            override fun onTaskFinished(position: Int) {}
            override fun onTaskFailed(position: Int) { done = true }
            override fun onTaskStarted(position: Int) {}
            override fun onTaskSucceeded(position: Int) { done = true }
        })
        settle { done }
    }

    /** The database helper outlives a test, so each test starts from the seeded data alone. */
    fun clear() = call { s, l -> ClearDataRepository().clearAll(701, l, s) }

    fun addRecord(table: String, amount: Float, mode: String, category: Int = 0, date: Date = Date()) {
        val modes = ModeSummaryRepository()
        call { s, l -> modes.loadSummaries(801, s, l) }
        val categories = CategoryRepository()
        call { s, l -> categories.loadCategories(301, l, s, table) }
        val model = TransactionModel(
            accountId = AccountPreferences.getActiveAccountId(),
            amount = amount,
            modeId = modes.summaries!!.values.single { it.modeName == mode }.modeId,
            categoryId = categories.categories!![category]!!.categoryId,
            description = "",
            dateTime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        )
        val manager = if (table == "tableIncome") GridViewHolder() else ListViewHolder()
        call { s, l -> manager.insertTransaction(102, l, s, model, table) }
    }

    /** The confirmation dialog shown under this tag. */
    fun question(manager: FragmentManager, tag: String) =
        (manager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog

    /** Answers the confirmation shown under this tag with its positive button. */
    fun confirm(manager: FragmentManager, tag: String) {
        settle()
        question(manager, tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** Gives the device a Wi-Fi network, which the backup and the review prompt check for. */
    fun online() {
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, wifi)
    }
}
