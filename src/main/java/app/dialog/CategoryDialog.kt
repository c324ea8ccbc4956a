/*
 * Shows a full-screen form to add a category, or to rename or delete an existing one, for income
 * or expense. onCreate reads the mode, id, name and table name, and maps the table name to the
 * type sent with save calls. onActivityCreated then switches the title, buttons and prefilled name
 * between add and edit. Save calls CategoryRepository directly, while delete first shows a
 * confirmation whose OK result comes back to onActivityResult. Each success code returns to
 * onTaskSucceeded, which passes RESULT_OK to the fragment that targeted this dialog, refreshes a
 * CategoryActivity host and dismisses.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.CategoryActivity
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logActionEvent
import com.veldebex.daily.expense.logScreenView
import com.cynovia.view.widgets.ShellImageView
import com.cynovia.view.widgets.ShellTextView
import account.request.CategoryRepository
import account.request.OnSelectionChangeListener
import util.ViewUtils

class CategoryDialog : DialogFragment(), View.OnClickListener, OnSelectionChangeListener {
    private var saveButton: MaterialButton? = null
    private var titleText: ShellTextView? = null
    private var closeButton: ShellImageView? = null
    /**
     * Tag under which the delete confirmation is shown.
     */
    private val dialogTag = "NewCategoryDialog"
    /**
     * Created on the first save or confirmed delete and reused after that.
     */
    private var dataLoader: CategoryRepository? = null
    private var nameInput: TextInputEditText? = null
    private var deleteButton: MaterialButton? = null
    private var nameLayout: TextInputLayout? = null
    /**
     * 502 means edit. Any other value gives add mode, including 0, which onCreate stores when the
     * argument is missing.
     */
    private var calledFor: Int = 0
    /**
     * Holds "income", "expense" or an empty string, derived in onCreate and passed to add and
     * update.
     */
    private var transactionType = ""
    private var categoryName = ""
    private var itemId = -1

    companion object Factory {
        /**
         * Packs the arguments that onCreate reads back; transactionType is read there as a table
         * name such as tableIncome or tableExpense.
         */
        fun create(itemId: Int,
                   categoryName: String,
                   calledFor: Int,
                   transactionType: String): CategoryDialog {
            val fragment =  CategoryDialog()
            val args = Bundle()
            args.putInt("itemId", itemId)
            args.putInt("calledFor", calledFor)
            args.putString("categoryName", categoryName)
            args.putString("transactionType", transactionType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * When there is no fragment manager, nothing is shown, so no delete request can start.
     */
    private fun showConfirmationDialog() {
        val fm = getFragmentManager()
        if (fm != null) {
            val okButton = getString(R.string.button_ok)
            val cancelButton = getString(R.string.btn_cancel)
            val dialogMessage = getString(R.string.message_confirmation_delete_category)
            val dialogTitle = getString(R.string.dialog_title_confirmation_delete)
            ViewUtils.showConfirmationDialog(
                dialogTag,
                dialogTitle,
                dialogMessage,
                okButton,
                cancelButton,
                fm
            ) {
                configureConfirmation(this)

            }
        }
    }

    // The confirmation reports back through onActivityResult with request code 103
    private fun configureConfirmation(dialog: DialogFragment) {
        // A non-cancelable confirmation cannot be dismissed with back or an outside tap, so it
        // closes only through its buttons.
        dialog.setCancelable(false)
        dialog.setTargetFragment(this, 103)
    }

    override fun onTaskFinished(id: Int) {
    }

    override fun onTaskFailed(id: Int) {
    }

    override fun onTaskStarted(id: Int) {
    }

    /**
     * The target fragment, if there is one, receives the request code it registered with,
     * RESULT_OK and an empty Intent, so the caller learns only that the category changed.
     */
    override fun onTaskSucceeded(txnId: Int) {
        try {
            // 302: category created, 303: category updated, 304: category deleted
            when (txnId) {
                // Only creation logs an action event. On creation the host is refreshed before the
                // target is notified; on update and delete it is refreshed after.
                302 -> {
                    // The host refresh is skipped when the activity is not a CategoryActivity.
                    // Creation calls refreshCurrentCategory, update calls markForRefresh and
                    // delete calls requestRefresh.
                    if (activity is CategoryActivity) {
                        (activity as CategoryActivity).refreshCurrentCategory()
                    }
                    if (targetFragment != null) {
                        targetFragment!!.onActivityResult(
                            targetRequestCode,
                            Activity.RESULT_OK,
                            Intent()
                        )
                    }
                    logActionEvent(firebaseAnalytics(), "NewCategoryAction", true)
                    dismiss()
                }
                303 -> {
                    if (targetFragment != null) {
                        targetFragment!!.onActivityResult(
                            targetRequestCode,
                            Activity.RESULT_OK,
                            Intent()
                        )
                    }
                    if (activity is CategoryActivity) {
                        (activity as CategoryActivity).markForRefresh()
                    }
                    dismiss()
                }
                304 -> {
                    if (targetFragment != null) {
                        targetFragment!!.onActivityResult(
                            targetRequestCode,
                            Activity.RESULT_OK,
                            Intent()
                        )
                    }
                    if (activity is CategoryActivity) {
                        (activity as CategoryActivity).requestRefresh()
                    }
                    dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs after onCreateView and onCreate, so both the bound views and the parsed arguments are
     * available.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 502: editing an existing category
        if (calledFor == 502) {
            if (deleteButton != null) {
                deleteButton!!.visibility = View.VISIBLE
            }
            if (nameInput != null) {
                // Edit mode prefills the current name, so saving the text unchanged still sends an
                // update.
                ViewUtils.setInputText(nameInput, categoryName)
            }
            if (saveButton != null) {
                saveButton!!.text = resources.getString(R.string.btn_update)
            }
            if (titleText != null) {
                titleText!!.text = resources.getString(R.string.screenshell_dialog_title_category_edit)
            }
        } else {
            if (saveButton != null) {
                saveButton!!.text = resources.getString(R.string.add_category)
            }
            if (deleteButton != null) {
                deleteButton!!.visibility = View.GONE
            }
            if (titleText != null) {
                titleText!!.text = resources.getString(R.string.add_category)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) { // Now proceed with delete
            try {
                if (dataLoader == null) {
                    dataLoader = CategoryRepository()
                }
                // Request code 304 routes completion to the deleted branch of onTaskSucceeded.
                dataLoader!!.removeCategory(304, this, activity, itemId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Delete goes through the confirmation instead of calling the repository here.
     */
    override fun onClick(v: View?) {
        when (v?.id ?: -1) {
            R.id.btn_delete -> {
                showConfirmationDialog()
            }
            R.id.btn_close -> {
                // Cancel the operation
                dismiss()
            }
            R.id.btn_save -> {
                try {
                    // The field text is used as the name as it is. A name that ViewUtils.isEmpty
                    // rejects sets the required-name error, and nothing is sent.
                    val nameForLogging = nameInput?.text.toString()
                    if (!ViewUtils.isEmpty(nameForLogging)) {
                        if (dataLoader == null) {
                            dataLoader = CategoryRepository()
                        }
                        // Edit sends itemId with the new name and type under 303, and add sends
                        // the name and type under 302. onTaskSucceeded picks its branch from that
                        // code.
                        if (calledFor == 502) {
                            dataLoader!!.updateCategory(
                                303,
                                this, this, itemId, nameForLogging, transactionType
                            )
                        } else {
                            dataLoader!!.addCategory(
                                302,
                                this, this,
                                nameForLogging, transactionType
                            )
                        }
                    } else {
                        nameLayout?.error = AppUtils.getString(R.string.error_required_name)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogStyle)
        val arguments = getArguments()
        if (arguments != null) {
            calledFor = arguments.getInt("calledFor")
            itemId = arguments.getInt("itemId", -1)
            // A missing name falls back to an empty string, so edit mode then shows an empty
            // field.
            categoryName = arguments.getString("categoryName", "")
            val transactionTypeRaw = arguments.getString("transactionType", "")
            // Example: tableIncome gives income, tableExpense gives expense, and any other string,
            // including a missing one, gives an empty type.
            transactionType = if (transactionTypeRaw == "tableIncome") {
                "income"
            } else if (transactionTypeRaw == "tableExpense") {
                "expense"
            } else {
                ""
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_new_category, container, false)
        // A screen view is logged each time the view is created.
        logScreenView(firebaseAnalytics(), "NewCategoryScreen")
        saveButton = view.findViewById<MaterialButton>(R.id.btn_save)
        deleteButton = view.findViewById<MaterialButton>(R.id.btn_delete)
        titleText = view.findViewById<ShellTextView>(R.id.text_title)
        nameLayout = view.findViewById<TextInputLayout>(R.id.layout_name)
        closeButton = view.findViewById<ShellImageView>(R.id.btn_close)
        nameInput = view.findViewById<TextInputEditText>(R.id.input_name)
        saveButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)
        return view
    }

    override fun onStart() {
        super.onStart()

        // Sizes the dialog window to fill the screen each time the dialog starts; if there is no
        // dialog or window, this is skipped.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
