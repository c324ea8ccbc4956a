/*
 * Shows a title, a message and two buttons as an AlertDialog. The texts come from the fragment
 * arguments that newInstance writes. Tapping positive reports to the target fragment through
 * onActivityResult and to the host activity through OnConfirmationListener; tapping negative
 * reports only to the activity.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * The app's yes/no question. Only the positive button confirms: it tells the target fragment
 * (RESULT_OK with the target's request code) and a listening host activity.
 */
class ConfirmationDialog : DialogFragment() {

    /**
     * The host activity implements this to hear the answer. An activity that does not implement it
     * is skipped without error.
     */
    interface OnConfirmationListener {
        fun onConfirm(tag: String)

        fun onCancel()
    }

    /**
     * targetFragment, targetRequestCode and onActivityResult are deprecated Fragment APIs; the
     * suppression covers them.
     */
    @Suppress("DEPRECATION")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException if the dialog was created without arguments, for example
        // without newInstance.
        val args = requireArguments()
        // Either button also dismisses the dialog. The positive button sends RESULT_OK with null
        // data to the target fragment and then calls onConfirm with this fragment's tag, or ""
        // when shown without one. The negative button calls only onCancel.
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(TITLE))
            .setMessage(args.getString(MESSAGE))
            .setPositiveButton(args.getString(POSITIVE)) { _, _ ->
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                (activity as? OnConfirmationListener)?.onConfirm(tag ?: "")
            }
            .setNegativeButton(args.getString(NEGATIVE)) { _, _ ->
                (activity as? OnConfirmationListener)?.onCancel()
            }
            .create()
    }

    companion object {
        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val POSITIVE = "positive"
        private const val NEGATIVE = "negative"

        /**
         * The texts go into the arguments bundle instead of fields, so a dialog that the fragment
         * manager recreates after a configuration change can read them again.
         */
        fun newInstance(title: String, message: String, positive: String, negative: String): ConfirmationDialog {
            val dialog = ConfirmationDialog()
            dialog.arguments = Bundle().apply {
                putString(TITLE, title)
                putString(MESSAGE, message)
                putString(POSITIVE, positive)
                putString(NEGATIVE, negative)
            }
            return dialog
        }
    }
}
