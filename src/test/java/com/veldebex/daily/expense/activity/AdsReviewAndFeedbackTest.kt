/*
 * Starts the main activity under Robolectric and checks the banner ad, the review card and its
 * three answers, the feedback form and two drawer entries. setUp clears the data and gives the
 * device a Wi-Fi network before each test. start builds and settles MainActivity, drawer fires a
 * navigation menu item through the bound window layout, and dialog looks up a dialog fragment by
 * its tag. The review test seeds stored preferences for the launch count and the last prompt time,
 * then reads them back after each answer.
 */
package com.veldebex.daily.expense.activity

import android.content.Intent
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.review.FeedbackEmailDialog
import app.review.FeedbackPromptDialog
import app.ui.binding.ItemCardBinding
import app.ui.binding.MainDrawerBinding
import app.ui.binding.SummaryCardBinding
import app.ui.binding.TransactionBaseBinding
import com.google.android.gms.ads.AdView
import com.veldebex.daily.expense.AppData
import com.veldebex.daily.expense.AppData.settle
import com.veldebex.daily.expense.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import util.PreferenceHelper

/** The main window's banner after consent, the review prompt and its answers, feedback and the restores. */
@RunWith(RobolectricTestRunner::class)
class AdsReviewAndFeedbackTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppData.clear()
        // The network is set before any activity starts, so the activity already sees Wi-Fi when
        // it checks.
        AppData.online()
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    private fun MainActivity.drawer(id: Int) {
        // performIdentifierAction runs the item's handler as a tap on the drawer entry would,
        // without opening the drawer.
        MainDrawerBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0)).navigationView.menu.performIdentifierAction(id, 0)
        settle()
    }

    private fun MainActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun theBannerIsRequestedInItsContainerOnceConsentIsGathered() {
        val activity = start()
        val window = MainDrawerBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // The container's first child must be the banner view; the cast fails the test if anything
        // else is there.
        val banner = window.adViewContainer.getChildAt(0) as AdView
        assertEquals(activity.getString(R.string.banner_ads_id), banner.adUnitId)
    }

    @Test
    fun theRateUsCardShowsAfterSixteenLaunchesAndFifteenDaysAndEachAnswerLeadsOn() {
        val prefs = PreferenceHelper.getPreferences(app, "userFeedbackPref")
        // Sixteen days back in milliseconds: 16 × 24 × 60 × 60 × 1000.
        val longAgo = System.currentTimeMillis() - 16L * 24 * 60 * 60 * 1000
        // Stored as 15, so the launch made by start brings the count to 16, as the assertion below
        // expects.
        prefs.edit().putInt("totalLaunch", 15).putLong("lastPrompted", longAgo).commit()
        val activity = start()
        fun card(): ItemCardBinding {
            // Each card call first resets lastPrompted to long ago, because answering the card
            // moves it forward. refreshHomeFragment then decides again whether to show the card.
            prefs.edit().putLong("lastPrompted", longAgo).commit()
            activity.refreshHomeFragment()
            settle()
            return DataBindingUtil.getBinding(activity.dialog("userReviewTag")!!.requireView())!!
        }
        assertEquals(16, prefs.getInt("totalLaunch", 0))

        // Not now: asked again only after another fifteen days.
        card().footerDivider.performClick()
        settle()
        // The answer stored a newer prompt time, so the refresh below shows no card.
        assertTrue(prefs.getLong("lastPrompted", 0) > longAgo)
        activity.refreshHomeFragment()
        settle()
        assertNull(activity.dialog("userReviewTag"))

        // A complaint: the feedback e-mail form.
        card().spacerView.performClick()
        settle()
        assertTrue(activity.dialog("userFeedback") is FeedbackEmailDialog)
        activity.dialog("userFeedback")!!.dismiss()

        // Rate now: the prompt, whose rating leads to the store page and asks no more.
        card().dividerView.performClick()
        settle()
        val prompt = activity.dialog("rateUsTag") as FeedbackPromptDialog
        // The action button submits the rating; the first activity started after it is the store
        // details page for this app's package.
        DataBindingUtil.getBinding<SummaryCardBinding>(prompt.requireView())!!.actionButton.performClick()
        settle()
        assertEquals("market://details?id=" + app.packageName, shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(prefs.getBoolean("neverShow", false))
    }

    @Test
    fun feedbackFromTheDrawerSendsTheTypedText() {
        val activity = start()
        activity.drawer(R.id.navFeedback)
        // The form's root carries a data binding, so getBinding returns it typed as
        // TransactionBaseBinding.
        val form = DataBindingUtil.getBinding<TransactionBaseBinding>(activity.dialog("userFeedbackTag")!!.requireView())!!
        form.noteInput.setText("Please add a dark theme")
        // The icon acts as send here: it starts a chooser that wraps the e-mail intent.
        form.iconImage.performClick()
        settle()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra without a class argument is deprecated on newer API levels, hence the
        // suppression.
        @Suppress("DEPRECATION")
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Only the end of the mail text is checked; whatever the app puts before the typed note is
        // not.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("Please add a dark theme"))
    }

    @Test
    fun restorePurchaseFindsNoneAndRestoreDataLeadsToTheDriveRestore() {
        val activity = start()
        activity.drawer(R.id.navRestorePurchase)
        // With no purchase found, this entry shows only this toast.
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast())
        activity.drawer(R.id.navRestoreData)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, settings.intent.component!!.className)
        // Restore data opens settings for a result, with the request code the test expects.
        assertEquals(242, settings.requestCode)
    }
}
