/*
 * Logs analytics events through the app's FirebaseAnalytics, each as a Bundle of string
 * parameters. One mutable event name, set by setEventName, is shared by logActionEvent and
 * logScreenView. Both use that name when it is present and otherwise fall back to "ActionEvent" or
 * "ViewEvent". logBackUpEvent and logFeedbackEvent always use fixed names. Every logger catches
 * exceptions thrown while logging and prints them, so they are not passed to the caller.
 */
package com.veldebex.daily.expense

import android.os.Bundle
import util.ViewUtils
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Nothing clears this after logging, so a name stays in effect for every later action and screen
 * event until setEventName changes it. The starting value is used whenever setEventName has never
 * been called.
 */
@Suppress("SpellCheckingInspection")
private var currentEvent: String = "UN_KNOWN"

/** The app's analytics instance. */
fun firebaseAnalytics(): FirebaseAnalytics = DailyExpenseApp.getInstance().fireBaseAnalytics

/**
 * The default "" makes the next log call use its fallback name. Returning the analytics instance
 * allows nesting, as in logActionEvent(setEventName("X"), ...).
 */
fun setEventName(eventName: String = ""): FirebaseAnalytics {
    currentEvent = eventName
    return DailyExpenseApp.getInstance().fireBaseAnalytics
}

fun logActionEvent(analytics: FirebaseAnalytics, actionId: String, isSuccess: Boolean) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ActionId", actionId)
        // Maps the flag to one of two fixed status strings; for example, false gives an
        // ActionStatus of "FAILURE".
        if (isSuccess)
            eventBundle.putString("ActionStatus", "SUCCESS")
        else
            eventBundle.putString("ActionStatus", "FAILURE")
        // The fallback is used for this event only, so a later logScreenView still falls back to
        // "ViewEvent".
        analytics.logEvent(if (ViewUtils.isEmpty(currentEvent)) "ActionEvent" else currentEvent, eventBundle)

    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}

fun logBackUpEvent(analytics: FirebaseAnalytics, actionId: String, errorMessage: String) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ActionId", actionId)
        eventBundle.putString("ErrorMessage", errorMessage)
        analytics.logEvent("DriveBackUpEvent", eventBundle)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}

fun logFeedbackEvent(analytics: FirebaseAnalytics, actionId: String, rating: String) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ActionId", actionId)
        // The rating is stored under the same "ActionStatus" key that action events use for their
        // status.
        eventBundle.putString("ActionStatus", rating)
        analytics.logEvent("UserFeedbackEvent", eventBundle)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}

fun logScreenView(analytics: FirebaseAnalytics, screenName: String) {
    try {
        val eventBundle = Bundle()
        eventBundle.putString("ScreenName", screenName)
        analytics.logEvent(if (ViewUtils.isEmpty(currentEvent)) "ViewEvent" else currentEvent, eventBundle)
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {

    }
}
