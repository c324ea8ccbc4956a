/*
 * Application subclass that, on process start, publishes itself as a static singleton, creates the
 * analytics instance, initializes the expense database helper and registers the notification
 * channel. Other code reaches resources, analytics and system services through getInstance.
 */
package com.veldebex.daily.expense

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import app.budget.data.ExpenseDbHelper
import com.google.firebase.analytics.FirebaseAnalytics

class DailyExpenseApp : Application() {

    /**
     * Because it is lateinit, reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fireBaseAnalytics: FirebaseAnalytics
        private set

    override fun onCreate() {
        super.onCreate()
        // Set first so that any later code calling DailyExpenseApp.getInstance() finds it already
        // assigned.
        instance = this
        fireBaseAnalytics = FirebaseAnalytics.getInstance(this)
        ExpenseDbHelper.initialize()
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // NotificationChannel exists only from API 26, so older devices skip channel setup.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val description = getString(R.string.channel_name)
            val channel = NotificationChannel(
                "com.veldebex.expensemanager",
                name,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = description
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {

        private lateinit var instance: DailyExpenseApp

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has run.
         */
        fun getInstance(): DailyExpenseApp = instance
    }
}
