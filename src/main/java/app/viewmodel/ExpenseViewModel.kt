package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The review dialogs: the rate-us choices, the feedback prompt and the feedback e-mail.
 */
class ExpenseViewModel : ViewModel() {

    val dismissEvent = MutableLiveData<Boolean>()
    val positiveEvent = MutableLiveData<Boolean>()
    val negativeEvent = MutableLiveData<Boolean>()
    val feedbackRequestEvent = MutableLiveData<Boolean>()
    val feedbackAnswerEvent = MutableLiveData<Boolean>()
    val showEmailEvent = MutableLiveData<Boolean>()
    val sendEmailEvent = MutableLiveData<Boolean>()

    /** What the user writes in the feedback e-mail. */
    val feedbackNote = MutableLiveData<String>()

    private var feedbackType = 0

    /** 1: the user liked the app, 2: the user has a complaint. */
    fun setFeedbackType(type: Int) {
        feedbackType = type
    }

    /** The e-mail body: the kind of feedback, then the user's words. */
    fun getFeedbackText(): String {
        val kind = if (feedbackType == 1) "Positive feedback" else "Suggestion"
        return kind + "\n\n" + (feedbackNote.value ?: "")
    }

    // Rate us: rate now, send feedback, or not now.
    fun onRateNowClick() {
        feedbackRequestEvent.value = true
    }

    fun onSendFeedbackClick() {
        negativeEvent.value = true
    }

    fun onNotNowClick() {
        dismissEvent.value = true
    }

    // Feedback prompt: close, rate on the store, or write to us.
    fun onCloseClick() {
        dismissEvent.value = true
    }

    fun onRateClick() {
        feedbackAnswerEvent.value = true
    }

    fun onWriteClick() {
        showEmailEvent.value = true
    }

    // Feedback e-mail: back or send.
    fun onBackClick() {
        dismissEvent.value = true
    }

    fun onSendClick() {
        sendEmailEvent.value = true
    }
}
