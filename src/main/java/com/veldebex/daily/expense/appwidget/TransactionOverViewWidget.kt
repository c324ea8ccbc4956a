/*
 * Renders a home-screen widget that shows this month's income, expense and balance, with rows that
 * open the main activity. onReceive reads the totals from the broadcast extras and then hands off
 * to the base class, which routes update broadcasts to onUpdate. onUpdate stores the context,
 * widget ids and manager in fields so the asynchronous report callbacks can reach them later.
 * refreshWidget draws at once when totals are known, and otherwise starts a TransactionReport
 * load; onTaskSucceeded or onTaskFailed then draw with whatever totals are held. All of these
 * steps share the fields as mutable state.
 */
package com.veldebex.daily.expense.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import com.veldebex.daily.expense.CurrencyFormatter
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.MainActivity
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logActionEvent
import account.model.TransactionOverViewModel
import account.request.OnSelectionChangeListener
import account.request.TransactionReport
import androidx.core.content.ContextCompat
import util.PreferenceHelper

/**
 * Implementation of App Widget functionality.
 */
class TransactionOverViewWidget : AppWidgetProvider(), OnSelectionChangeListener {

    /**
     * The totals start at zero, and both being zero is what makes refreshWidget fetch instead of
     * drawing.
     */
    private var balance: Float = 0.0f
    private var totalIncome: Float = 0.0f
    private var totalExpense: Float = 0.0f
    /**
     * Held from onUpdate so that the loader callbacks, which get only a result code, can still
     * draw.
     */
    private var context: Context? = null
    private var appWidgetIds: IntArray? = null
    private var appWidgetManager: AppWidgetManager? = null
    private var loader: TransactionReport? = null
    private var incomeModel: TransactionOverViewModel? = null
    private var expenseModel: TransactionOverViewModel? = null

    /**
     * The distinct request codes keep the income and expense PendingIntents apart, since extras
     * alone do not make them different; FLAG_UPDATE_CURRENT replaces the extras of an existing
     * match.
     */
    private fun createPendingIntent(intent: Intent, context: Context, requestCode: Int, transactionType: String): PendingIntent {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("calledFor", 501)
        intent.putExtra("calledFrom", "Notification")
        intent.putExtra("transactionType", transactionType)
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun refreshWidget(context: Context) {
        try {
            // Without totals from the broadcast, load them and update once they arrive
            if (totalIncome == 0.0f && totalExpense == 0.0f) {
                if (loader == null) {
                    loader = TransactionReport()
                }
                // The code 403 is echoed back to the listener callbacks, and onTaskSucceeded acts
                // only on that value.
                loader?.fetchOverview(403, this, context)
            } else {
                updateViews(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateViews(context: Context) {
        try {
            // With no stored ids, nothing is drawn; otherwise every widget instance gets identical
            // views.
            appWidgetIds?.let {
                for (appWidgetId in it) {
                    val incomeIntent = Intent(context, MainActivity::class.java)
                    val incomePendingIntent = createPendingIntent(incomeIntent, context, 100, "tableIncome")
                    val expenseIntent = Intent(context, MainActivity::class.java)
                    val expensePendingIntent = createPendingIntent(expenseIntent, context, 101, "tableExpense")
                    val summaryIntent = Intent(context, MainActivity::class.java)
                    summaryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // The whole-widget tap opens the activity with no extras, under its own
                    // request code 103.
                    val summaryPendingIntent = PendingIntent.getActivity(context, 103, summaryIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    // Construct the RemoteViews object
                    val views = RemoteViews(context.packageName, R.layout.transaction_over_view_widget)
                    views.setOnClickPendingIntent(R.id.incomeRow, incomePendingIntent)
                    views.setOnClickPendingIntent(R.id.expenseRow, expensePendingIntent)
                    views.setOnClickPendingIntent(R.id.widgetLayout, summaryPendingIntent)

                    // The header shows the stored account name, or just the prefix if none is
                    // saved.
                    views.setTextViewText(R.id.currentMonth, "This Month - ${PreferenceHelper.getPreferences(context, "AccountInfoPrefKey")
                            .getString("AccountName", "")}")
                    views.setTextViewText(R.id.totalIncome, CurrencyFormatter.formatCurrency(totalIncome))
                    views.setTextViewText(R.id.totalExpense, CurrencyFormatter.formatCurrency(totalExpense))
                    views.setTextViewText(R.id.balanceText, CurrencyFormatter.formatCurrency(balance))
                    // A zero balance counts as red: income 500 and expense 500 give 0, which is
                    // red, while 600 against 500 gives 100, which is green.
                    if (balance <= 0) {
                        views.setTextColor(R.id.balanceText, ContextCompat.getColor(context, R.color.red))
                    } else {
                        views.setTextColor(R.id.balanceText, ContextCompat.getColor(context, R.color.green))
                    }
                    // Instruct the widget manager to update the widget
                    appWidgetManager?.updateAppWidget(appWidgetId, views)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTaskFinished(resultCode: Int) {}
    override fun onTaskFailed(resultCode: Int) {
        // A failed load still draws, using the totals already held, which are zero after onReceive
        // without extras.
        context?.let { updateViews(it) }
    }

    override fun onTaskStarted(resultCode: Int) {}
    override fun onTaskSucceeded(resultCode: Int) {
        if (resultCode == 403) {
            try {
                val totals = loader?.overviewTotals
                // Fewer than two entries leaves the totals untouched, but the widget is still
                // drawn below.
                if (totals != null && totals.size > 1) {
                    // Index 0 is read as income and index 1 as expense.
                    incomeModel = totals[0] as TransactionOverViewModel
                    expenseModel = totals[1] as TransactionOverViewModel
                    totalIncome = incomeModel?.thisMonth ?: 0.0f
                    totalExpense = expenseModel?.thisMonth ?: 0.0f
                    // For example, income 1200.5 minus expense 800 gives a balance of 400.5.
                    balance = totalIncome.minus(totalExpense)
                }
                // This is the context stored in onUpdate, not the application context that
                // refreshWidget received.
                context?.let { updateViews(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        logActionEvent(firebaseAnalytics(), "AppWidgetDisabled", true)
        super.onDeleted(context, appWidgetIds)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Resetting first means a broadcast without these extras leads to a fresh load instead of
        // reusing old totals.
        totalIncome = 0.0f
        totalExpense = 0.0f
        val extras: Bundle? = intent?.extras
        extras?.let {
            totalIncome = it.getFloat("TotalIncome", 0.0f)
            totalExpense = it.getFloat("TotalExpense", 0.0f)
            // The balance is recomputed only when extras exist; otherwise it keeps its previous
            // value.
            balance = totalIncome.minus(totalExpense)
        }
        // The base class then dispatches the broadcast, reaching onUpdate for update actions once
        // the totals above are set.
        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        // A null context skips everything, including the analytics event.
        context?.let {
            logActionEvent(firebaseAnalytics(), "AppWidgetEnabled", true)
            this.context = it
            this.appWidgetIds = appWidgetIds
            this.appWidgetManager = appWidgetManager
            refreshWidget(it.applicationContext)
        }
    }
}
