/*
 * Schedules one repeating daily alarm and turns each firing into a notification.
 * scheduleDailyAlarm finds the next 20:00 and registers a broadcast PendingIntent for
 * ReminderReceiver. When the alarm fires, the receiver builds a notification whose tap opens
 * MainActivity with extras that name the notification as the caller and the expense table.
 */
package app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity
import java.util.Calendar

/**
 * The daily reminder: every evening at 20:00 a notification asks for the day's expenses, and
 * its tap opens the expense tab with the add dialog.
 */
object DailyAlarmScheduler {

    /**
     * Hour on the 24-hour clock, in the device's local time zone.
     */
    private const val REMINDER_HOUR = 20

    /** Sets the repeating alarm; scheduling again replaces the earlier one. */
    fun scheduleDailyAlarm(context: Context) {
        // Starts from now and sets the time to 20:00:00. Milliseconds are left as they were, so
        // the target can be up to a second past the hour.
        val first = Calendar.getInstance()
        first.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR)
        first.set(Calendar.MINUTE, 0)
        first.set(Calendar.SECOND, 0)
        // If 20:00 today has passed, the first alarm moves to tomorrow. At 21:15 the first alarm
        // is tomorrow at 20:00; at 19:00 it is today at 20:00. At exactly 20:00:00 it also moves
        // to tomorrow.
        if (first.timeInMillis <= System.currentTimeMillis()) first.add(Calendar.DAY_OF_MONTH, 1)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // An inexact repeat lets the system shift or batch deliveries, so a reminder can arrive
        // later than 20:00. RTC_WAKEUP wakes the device to deliver it.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP, first.timeInMillis, AlarmManager.INTERVAL_DAY, reminderIntent(context)
        )
    }

    /**
     * The same request code 0 and the same explicit intent always give an equal PendingIntent.
     * AlarmManager replaces an alarm whose PendingIntent matches, so a second call to
     * scheduleDailyAlarm replaces the first alarm instead of adding another.
     */
    private fun reminderIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, ReminderReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /** Posts the reminder when the alarm fires. */
    class ReminderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes any activities
            // above it. The extras then arrive through onNewIntent instead of starting a second
            // MainActivity.
            val open = Intent(context, MainActivity::class.java)
                .putExtra("calledFrom", "Notification")
                .putExtra("transactionType", "tableExpense")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val tap = PendingIntent.getActivity(
                context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // On Android 8 and later, a notification is shown only if a channel with this id has
            // been created.
            val notification = NotificationCompat.Builder(context, "com.veldebex.expensemanager")
                .setSmallIcon(R.drawable.ic_tab_expense)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build()
            val manager = NotificationManagerCompat.from(context)
            // If the user has turned off notifications for the app, nothing is posted.
            if (manager.areNotificationsEnabled()) {
                try {
                    // The fixed id 1 means a new reminder replaces one still in the shade. A
                    // SecurityException, as when the notification permission is missing, is
                    // printed and the reminder is dropped.
                    manager.notify(1, notification)
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
