package util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.dialog.ConfirmationDialog

/** Text and view helpers shared by the screens and the data layer. */
object ViewUtils {

    /** True for null or "". */
    fun isEmptyText(text: String?): Boolean = isEmpty(text)

    /**
     * Asks the user to confirm. The caller can set the dialog up (cancelable, target fragment)
     * before it shows.
     */
    fun showConfirmationDialog(
        tag: String,
        title: String,
        message: String,
        positive: String,
        negative: String,
        manager: FragmentManager,
        configure: DialogFragment.() -> Unit = {}
    ) {
        val dialog = ConfirmationDialog.newInstance(title, message, positive, negative)
        dialog.configure()
        dialog.show(manager, tag)
    }

    /** Puts the text in the field with the cursor at its end. */
    fun setInputText(view: EditText?, text: String?) {
        view?.setText(text)
        view?.setSelection(view.text.length)
    }

    /** Inflates the layout into the parent and gives the inflated view (the parent when attached). */
    fun inflateInto(parent: ViewGroup, layoutId: Int, attach: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, attach)

    /** True for null or "". */
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** True for null, "" or only whitespace. */
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()
}

/** True for null or "". */
fun String?.isEmptyText(): Boolean = ViewUtils.isEmpty(this)
