/*
 * Starts the review flow that ReviewPrompter shows, and logs a screen view when its view is built.
 * Each of four ExpenseViewModel events logs or records something and then hands off. A positive or
 * negative answer opens FeedbackEmailDialog with type 1 or 2, a feedback request opens
 * FeedbackPromptDialog, and a plain dismiss only records the prompt time. Each handler shows the
 * next dialog on the same fragment manager before dismissing itself, so the follow-up is already
 * on screen when this one closes.
 */
package app.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.summary.DashboardViewModelFactory
import app.ui.binding.ItemCardBinding
import app.viewmodel.ExpenseViewModel
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics as getAnalytics
import com.veldebex.daily.expense.logFeedbackEvent
import com.veldebex.daily.expense.logScreenView

class RateUsDialog : DialogFragment() {

    private lateinit var viewModel: ExpenseViewModel

    /**
     * Tag under which FeedbackPromptDialog is shown.
     */
    private val rateUsTag = "rateUsTag"
    /**
     * The same tag that FeedbackPromptDialog uses for the email dialog.
     */
    private val feedbackTag = "userFeedback"

    companion object {
        fun create(): RateUsDialog {
            return RateUsDialog()
        }
    }

    private fun observeViewModel() {
        viewModel.dismissEvent.observe(viewLifecycleOwner) { markPromptShown(it) }
        viewModel.positiveEvent.observe(viewLifecycleOwner) { handleRateUsPositive(it) }
        viewModel.negativeEvent.observe(viewLifecycleOwner) { handleRateUsNegative(it) }
        viewModel.feedbackRequestEvent.observe(viewLifecycleOwner) { handleFeedbackRequest(it) }
    }

    /**
     * Closing without an answer still restarts the fifteen-day wait.
     */
    private fun markPromptShown(unused: Boolean?) {
        ReviewPrompter.recordPromptTime()
        dismiss()
    }

    private fun handleRateUsPositive(unused: Boolean?) {
        // All three answers log under one event name and differ only by the string resource value.
        logFeedbackEvent(getAnalytics(), "UserRatingAction",
            getString(R.string.user_rating_positive)
        )
        val emailDialog = FeedbackEmailDialog.newInstance(1)
        emailDialog.isCancelable = false
        emailDialog.show(fragmentManager!!, feedbackTag)
        dismiss()
    }

    private fun handleRateUsNegative(unused : Boolean?) {
        logFeedbackEvent(getAnalytics(), "UserRatingAction",
            getString(R.string.user_rating_negative)
        )
        val emailDialog = FeedbackEmailDialog.newInstance(2)
        emailDialog.isCancelable = false
        emailDialog.show(fragmentManager!!, feedbackTag)
        dismiss()
    }

    /**
     * The neutral answer records no prompt time here; the follow-up dialog does that when it is
     * closed.
     */
    private fun handleFeedbackRequest(unused: Boolean?) {
        logFeedbackEvent(getAnalytics(), "UserRatingAction",
            getString(R.string.user_rating_neutral)
        )
        val feedbackDialog = FeedbackPromptDialog()
        feedbackDialog.isCancelable = false
        feedbackDialog.show(fragmentManager!!, rateUsTag)
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val binding = ItemCardBinding.inflate(
            inflater.inflate(
                R.layout.fragment_rate_us_dialog,
                container,
                false
            )
        )
        viewModel = ViewModelProvider(this, DashboardViewModelFactory()).get(ExpenseViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)
        // Logged on every view creation, so a recreated dialog logs again.
        logScreenView(getAnalytics(), "UserReviewDialog")
        return binding.root
    }
}
