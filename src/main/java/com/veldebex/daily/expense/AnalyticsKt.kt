package com.veldebex.daily.expense

import android.os.Bundle
import util.ViewUtils
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * This is shared mutable state. setEventName writes it, and logActionEvent and logScreenView use
 * it as the event name.
 */
@Suppress("SpellCheckingInspection")
private var currentEvent: String = "UN_KNOWN"

/**
 * The default "" makes the next log call use its fallback name. Returning the analytics instance
 * allows chaining, as in setEventName("X").logActionEvent(...).
 */
fun setEventName(eventName: String = ""): FirebaseAnalytics {
    currentEvent = eventName
    return DailyExpenseApp.getInstance().fireBaseAnalytics
}

fun FirebaseAnalytics.logActionEvent(actionId: String, isSuccess: Boolean) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ActionId", actionId)
        if (isSuccess)
            eventBundle.putString("ActionStatus", "SUCCESS")
        else
            eventBundle.putString("ActionStatus", "FAILURE")
        // The fallback is written back to currentEvent. A later logScreenView therefore logs under
        // "ActionEvent", not "ViewEvent".
        currentEvent = if (ViewUtils.isEmpty(currentEvent)) "ActionEvent" else currentEvent
        this.logEvent(currentEvent, eventBundle)

    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}

fun FirebaseAnalytics.logBackUpEvent(actionId: String, errorMessage: String) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ActionId", actionId)
        eventBundle.putString("ErrorMessage", errorMessage)
        // Uses a fixed event name and ignores currentEvent.
        this.logEvent("DriveBackUpEvent", eventBundle)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}

fun FirebaseAnalytics.logFeedbackEvent(actionId: String, rating: String) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ActionId", actionId)
        // The rating is stored under the "ActionStatus" key.
        eventBundle.putString("ActionStatus", rating)
        this.logEvent("UserFeedbackEvent", eventBundle)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}

fun FirebaseAnalytics.logScreenView(screenName: String) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ScreenName", screenName)
        currentEvent = if (ViewUtils.isEmpty(currentEvent)) "ViewEvent" else currentEvent
        this.logEvent(currentEvent, eventBundle)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}
