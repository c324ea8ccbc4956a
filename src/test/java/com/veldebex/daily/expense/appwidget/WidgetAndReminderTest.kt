/*
 * Checks the home-screen widget's totals and the daily reminder under Robolectric, starting each
 * test from empty data. A widget tap ends in openFrom, which builds MainActivity from the tap's
 * intent and requires the expense screen to be visible with its add dialog tagged addNewFragment.
 * The reminder test walks the notification permission prompt, the single repeating alarm and the
 * posted notification. It then delivers the notification's intent to an already running activity
 * through pause, newIntent and resume.
 */
package com.veldebex.daily.expense.appwidget

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import app.notification.DailyAlarmScheduler
import app.transfer.ui.ExpenseScreenFragment
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home-screen widget and the daily reminder, each opening the add dialog of its tab. */
@RunWith(RobolectricTestRunner::class)
class WidgetAndReminderTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun clearData() = AppData.clear()

    /** Opens the app with an intent as a tap would, and gives back the add dialog it shows. */
    private fun openFrom(intent: Intent): MainActivity {
        // setup runs create, start and resume with the given intent, and settle lets the fragments
        // and the dialog attach.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // single fails unless exactly one expense screen fragment exists.
        val expense = activity.supportFragmentManager.fragments.single { it is ExpenseScreenFragment }
        assertTrue(expense.isVisible)
        assertNotNull(expense.parentFragmentManager.findFragmentByTag("addNewFragment"))
        return activity
    }

    @Test
    fun widgetShowsThisMonthAndItsExpenseRowOpensTheAddDialog() {
        AppData.addRecord("tableIncome", 40f, "Cash")
        AppData.addRecord("tableExpense", 100f, "Cash")
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The shadow manager binds the widget provider to its layout and gives back an id for the
        // inflated view read below.
        val id = widgets.createWidget(TransactionOverViewWidget::class.java, R.layout.transaction_over_view_widget)
        val view = widgets.getViewFor(id)
        // Waits until the expense total has been written into the view.
        settle { view.findViewById<TextView>(R.id.totalExpense).text.isNotEmpty() }
        assertEquals(CurrencyFormatter.formatCurrency(40f), view.findViewById<TextView>(R.id.totalIncome).text.toString())
        assertEquals(CurrencyFormatter.formatCurrency(100f), view.findViewById<TextView>(R.id.totalExpense).text.toString())
        val balance = view.findViewById<TextView>(R.id.balanceText)
        // Balance is income minus expense: 40 minus 100 = -60, shown in the red color.
        assertEquals(CurrencyFormatter.formatCurrency(-60f), balance.text.toString())
        assertEquals(app.getColor(R.color.red), balance.currentTextColor)
        view.findViewById<android.view.View>(R.id.expenseRow).performClick()
        // The row's click starts an activity, which is picked up here from the application's
        // shadow.
        val tap = shadowOf(app).nextStartedActivity
        // The intent names the expense table as the kind of record to add.
        assertEquals("tableExpense", tap.getStringExtra("transactionType"))
        openFrom(tap)
    }

    @Test
    fun reminderIsScheduledOnceAndItsNotificationOpensTheAddDialog() {
        // The app asks for the permission at start: an interrupted request grants nothing and sets no
        // reminder; allowed at the prompt, the reminder is set, and a later start sets it once more.
        val alarmManager = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val interrupted = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // An empty permission list with no results models a request cut off before any answer; the
        // request code is the one this activity itself used.
        interrupted.onRequestPermissionsResult(shadowOf(interrupted).lastRequestedPermission.requestCode, emptyArray(), IntArray(0))
        assertEquals(0, alarmManager.scheduledAlarms.size)
        val allowed = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The permission is granted before the result arrives, so a check made while handling the
        // result finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        allowed.onRequestPermissionsResult(shadowOf(allowed).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, alarmManager.scheduledAlarms.size)
        // A third start; the alarm count stays at one afterwards.
        val running = Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarms = alarmManager.scheduledAlarms
        assertEquals(1, alarms.size)
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms[0].interval)
        // Calling the receiver directly posts the reminder notification, as the daily alarm would.
        DailyAlarmScheduler.ReminderReceiver().onReceive(app, Intent())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("com.veldebex.expensemanager", notifications.single().channelId)
        // The tap reaches the running app on its expense tab, which is paused while it takes the intent.
        running.get().findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.expense
        settle()
        // pause, newIntent and resume follow the order in which an intent reaches a running
        // activity; savedIntent is the intent held by the notification's PendingIntent.
        running.pause().newIntent(shadowOf(notifications.single().contentIntent).savedIntent).resume()
        settle()
        val expense = running.get().supportFragmentManager.fragments.single { it is ExpenseScreenFragment }
        assertNotNull(expense.parentFragmentManager.findFragmentByTag("addNewFragment"))
        // Only the add dialog opens; the statement export stays closed.
        assertNull(expense.parentFragmentManager.findFragmentByTag("exportStatementFragment"))
    }
}
