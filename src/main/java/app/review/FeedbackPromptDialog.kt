/*
 * Asks the user for feedback and routes the choice through three ExpenseViewModel events. Closing
 * records the prompt time. A positive answer opens the store page and turns off future review
 * prompts. The email choice replaces this dialog with FeedbackEmailDialog. onCreateView binds the
 * view model before onActivityCreated attaches observers to the view lifecycle.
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
import app.ui.binding.ShellBindingBase
import app.util.ToastHelper
import app.viewmodel.ExpenseViewModel
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import account.model.SessionManager

class FeedbackPromptDialog: DialogFragment() {

    private lateinit var viewModel: ExpenseViewModel
    private val feedbackTag = "userFeedback"

    private fun observeViewModel() {
        viewModel.dismissEvent.observe(viewLifecycleOwner) { markPromptShown(it) }
        viewModel.feedbackAnswerEvent.observe(viewLifecycleOwner) { handleFeedbackAnswer(it) }
        viewModel.showEmailEvent.observe(viewLifecycleOwner) { showFeedbackEmailDialog(it) }
    }

    /**
     * The store page needs a network connection; without one the dialog stays open with a toast so
     * the user can retry, and the neverShow flag stays unset.
     */
    private fun handleFeedbackAnswer( unused: Boolean?) {
        if(AppUtils.isNetworkAvailable()) {
            ReviewPrompter.disableReviewPrompt()
            activity?.let {
                SessionManager.openStorePage(it)
            }
            dismiss()
        } else {
            val msg = getString(R.string.no_internet_msg)
            ToastHelper.show(msg, context!!)
        }
    }

    private fun showFeedbackEmailDialog(unused: Boolean?) {
        // Type 2 is the same value RateUsDialog sends on a negative answer; because the email
        // dialog is not cancelable, only its own dismiss event closes it.
        val emailDialog = FeedbackEmailDialog.newInstance(2)
        emailDialog.isCancelable = false
        emailDialog.show(fragmentManager!!, feedbackTag)
        dismiss()
    }

    private fun markPromptShown(unused: Boolean?) {
        ReviewPrompter.recordPromptTime()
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
        val binding = ShellBindingBase.bind(inflater.inflate(R.layout.fragment_feedback, container, false))
        viewModel = ViewModelProvider(this, DashboardViewModelFactory()).get(ExpenseViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)
        return binding.root
    }
}
