/*
 * Collects feedback through a data-bound layout and hands it to an email app. newInstance stores a
 * feedback type in the fragment arguments. Once the view exists, observeViewModel passes that type
 * to the ExpenseViewModel and reacts to two events: dismissEvent closes the dialog and
 * sendEmailEvent opens an email chooser. onCreateView must create the view model before
 * onActivityCreated attaches the observers.
 */
package app.review

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.summary.DashboardViewModelFactory
import app.ui.binding.TransactionBaseBinding
import app.util.ToastHelper
import app.viewmodel.ExpenseViewModel
import com.veldebex.daily.expense.R

class FeedbackEmailDialog : DialogFragment() {

    private lateinit var viewModel: ExpenseViewModel

    companion object {
        /**
         * The type goes under the same key that observeViewModel reads, so it survives fragment
         * recreation; RateUsDialog passes 1 or 2 and FeedbackPromptDialog passes 2.
         */
        fun newInstance(feedbackType: Int): FeedbackEmailDialog {
            val dialog = FeedbackEmailDialog()
            val args = Bundle()
            args.putInt("feedbackType", feedbackType)
            dialog.arguments = args
            return dialog
        }
    }

    private fun observeViewModel() {
        arguments?.let { viewModel.setFeedbackType(it.getInt("feedbackType")) }
        viewModel.dismissEvent.observe(viewLifecycleOwner) { dismissDialog(it) }
        viewModel.sendEmailEvent.observe(viewLifecycleOwner) { sendFeedbackEmail(viewModel, it) }
    }

    private fun dismissDialog(unused: Boolean?) {
        dismiss()
    }

    /**
     * The mailto: SENDTO intent becomes the selector of the SEND intent, so only apps that handle
     * mailto: are offered, while the SEND intent carries the subject, body and recipient extras;
     * the body is read from getFeedbackText when the event fires.
     */
    private fun sendFeedbackEmail(viewModel: ExpenseViewModel, unused: Boolean?) {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            val type = "message/rfc822"
            intent.setDataAndType(Uri.parse("mailto:"), type)

            val email = Intent(Intent.ACTION_SEND)
            email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for App version 3.2.9")
            email.putExtra(
                Intent.EXTRA_TEXT,
                viewModel.getFeedbackText()
            )
            email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mailbox.example"))
            email.selector = intent
            email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(Intent.createChooser(email, "Send Email with"))
            } catch (ex: ActivityNotFoundException) {
                ToastHelper.show("There are no email clients installed.", requireContext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any other failure while building or starting the intent shows the same message as a
            // missing email app.
            ToastHelper.show("There are no email clients installed.", requireContext())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Opening this dialog counts as a prompt and restarts the fifteen-day wait in
        // ReviewPrompter.
        ReviewPrompter.recordPromptTime()
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Window features have to be requested before the dialog's content is set; the transparent
        // background lets the layout draw its own shape.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val binding = TransactionBaseBinding.bind(
            inflater.inflate(
                R.layout.fragment_add_transaction,
                container,
                false
            )
        )
        // The view model is scoped to this fragment, so each dialog gets its own ExpenseViewModel
        // instead of sharing the activity's.
        viewModel = ViewModelProvider(this, DashboardViewModelFactory()).get(
            ExpenseViewModel::class.java
        )
        binding.setViewModel(viewModel)
        binding.setLifecycleOwner(this)
        return binding.root
    }
}
