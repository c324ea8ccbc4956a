/*
 * Shows a full-screen form to create a budget for an expense category or to edit or delete an
 * existing one. onCreate reads the arguments from Factory.create, onCreateView binds the views,
 * and onActivityCreated sets up add or edit mode and starts loading expense categories. That load
 * completes in onTaskSucceeded with 301, which fills the category spinner. Selecting a spinner
 * item sets categoryId, and the save or delete buttons pass that state to BudgetRepository. Its
 * success codes 602, 603 and 604 return to onTaskSucceeded, which reloads the host's budgets and
 * closes the dialog.
 */
package app.dialog

import app.listeners.CategorySpinnerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.activity.BudgetActivity
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logActionEvent
import com.veldebex.daily.expense.logScreenView
import com.veldebex.daily.expense.widget.calckeyboard.CalcKeyboardDialog
import com.cynovia.view.widgets.ShellImageView
import com.cynovia.view.widgets.ShellTextView
import account.model.BudgetModel
import account.model.CategoryModel
import account.request.BudgetRepository
import account.request.CategoryRepository
import account.request.OnSelectionChangeListener
import util.ViewUtils
import java.math.BigDecimal

/**
 * Dialog for adding a budget (calledFor 501) or editing one (502). Repository calls report
 * completion through onTaskSucceeded, with the request code as txnId.
 */
class BudgetDialog : DialogFragment(), View.OnClickListener, OnSelectionChangeListener,
    AdapterView.OnItemSelectedListener, CalcKeyboardDialog.KeyboardListener {
    private var saveButton: MaterialButton? = null
    private var titleText: ShellTextView? = null
    private var closeButton: ShellImageView? = null
    private var amountInput: TextInputEditText? = null
    private var noteInput: TextInputEditText? = null
    /**
     * Categories offered by the spinner, keyed by spinner position from 0, so onItemSelected can
     * look up the chosen entry by its index.
     */
    private var categoryMap: LinkedHashMap<Int, CategoryModel>? = null
    /**
     * Existing budgets passed in through the arguments; both the add filter and the edit lookup
     * read it with keys 0 to size-1.
     */
    private var budgetMap: LinkedHashMap<Int, BudgetModel>? = null
    private var budgetTask: BudgetRepository? = null
    private var categorySpinner: AppCompatSpinner? = null
    private var dataLoader: CategoryRepository? = null
    /**
     * In edit mode this is set from the budget being edited and picks the one category shown; a
     * spinner selection also overwrites it.
     */
    private var categoryName: String? = null
    private var deleteButton: MaterialButton? = null
    private var amountLayout: TextInputLayout? = null
    /**
     * Category id sent to addBudget; it stays 0 until a spinner item is selected.
     */
    private var categoryId: Int = 0
    /**
     * 501 for add, 502 for edit; onCreate defaults it to 501 when the argument is missing.
     */
    private var calledFor: Int = 0
    private var amount: Float? = null
    /**
     * Id of the budget being edited or deleted; -1 when none was given.
     */
    private var itemId = -1

    companion object Factory {
        /**
         * Packs the mode, item id and existing budgets into the arguments Bundle so they can be
         * read back in onCreate when the fragment is recreated.
         */
        fun create(
            calledFor: Int,
            itemId: Int,
            budgetMap: LinkedHashMap<Int, BudgetModel>,
        ): BudgetDialog {
            val fragment =
                BudgetDialog()
            val args = Bundle()
            args.putInt("itemId", itemId)
            args.putInt("calledFor", calledFor)
            args.putSerializable("budgetCategoryMap", budgetMap)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * This only runs after loadCategories or a BudgetRepository call has finished, so budgetMap,
     * calledFor and categoryName are already set when the spinner is built.
     */
    override fun onTaskSucceeded(txnId: Int) {
        // 301: expense categories loaded
        if (txnId == 301) {
            try {
                // If there are no arguments, budgetMap is null, and the spinner stays without an
                // adapter.
                if (budgetMap != null && dataLoader != null) {
                    val list: LinkedHashMap<Int, CategoryModel>? = dataLoader!!.categories
                    if (list != null) {
                        categoryMap =
                            LinkedHashMap<Int, CategoryModel>()
                        var item: CategoryModel
                        var index = 0
                        // 501: new budget, offer only categories without a budget
                        if (calledFor == 501) {
                            // innerIndex counts how many existing budgets use this category, and
                            // only categories with a count of zero are kept, packed at consecutive
                            // keys. Example: categories with ids 5, 7 and 9 plus one budget for 7
                            // give categoryMap {0: category 5, 1: category 9}.
                            var innerIndex: Int
                            // list is also read by key 0 to size-1, so its keys must be positions.
                            for (outerIndex in 0..<list.size) {
                                item = list[outerIndex] as CategoryModel
                                val categoryId = item.categoryId
                                innerIndex = 0
                                for (budgetIndex in 0..<budgetMap!!.size) {
                                    val budgetModel = budgetMap!![budgetIndex] as BudgetModel
                                    if (categoryId == budgetModel.categoryId) {
                                        innerIndex += 1
                                    }
                                }
                                if (innerIndex == 0) {
                                    categoryMap!![index] = list[outerIndex] as CategoryModel
                                    index += 1
                                }
                            }
                        } else {
                            // In edit mode the spinner gets one entry at key 0: the category whose
                            // name matches the budget being edited. If no name matches, the
                            // spinner gets an empty map.
                            for (outerIndex in 0..<list.size) {
                                item = list[outerIndex] as CategoryModel
                                if (item.categoryName == categoryName) {
                                    categoryMap!![0] = item
                                    break
                                }
                            }
                        }
                        // The adapter is built with activity!!, so this step requires the dialog
                        // to still be attached to its activity.
                        categorySpinner?.setAdapter(
                            CategorySpinnerAdapter(
                                activity!!,
                                categoryMap!!
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Each branch casts the host to BudgetActivity. With any other host the cast throws,
            // the catch prints it, and dismiss is never reached.
            try {
                // 602: budget created, 603: budget deleted, 604: budget updated
                when (txnId) {
                    // Only creation logs an action event; deletion and update just reload and
                    // close.
                    602 -> {
                        (activity as BudgetActivity).reloadBudgets()
                        logActionEvent(firebaseAnalytics(), "NewBudgetAction", true)
                        dismiss()
                    }
                    603 -> {
                        (activity as BudgetActivity).reloadBudgets()
                        dismiss()
                    }
                    604 -> {
                        (activity as BudgetActivity).reloadBudgets()
                        dismiss()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Start, finish and failure callbacks are ignored. Only onTaskSucceeded changes the dialog, so
     * after a failed save it stays open as it was.
     */
    override fun onTaskFinished(id: Int) {

    }

    override fun onTaskFailed(id: Int) {
    }

    override fun onTaskStarted(id: Int) {
    }

    /**
     * Receives the keypad result. A null amount clears the field, and toPlainString turns a value
     * such as 1E+3 into 1000 instead of exponent notation.
     */
    override fun onAmountEntered(id: Int, amount: BigDecimal?) {
        ViewUtils.setInputText(amountInput, amount?.toPlainString() ?: "")
    }

    /**
     * Runs after onCreateView, so the view fields are bound, and after onCreate, so calledFor,
     * itemId and budgetMap are set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        try {
            // 502: editing an existing budget
            if (calledFor == 502) {
                if (deleteButton != null) {
                    deleteButton!!.setVisibility(View.VISIBLE)
                }
                if (saveButton != null) {
                    saveButton!!.setText(resources.getString(R.string.btn_update))
                }
                if (titleText != null) {
                    titleText!!.setText(resources.getString(R.string.screenshell_dialog_title_budget_edit))
                }

                // Finds the budget whose id equals itemId and copies its category and amount.
                // categoryName must be set here, before loadCategories, because the 301 branch
                // matches on it. If no id matches, the fields keep their defaults.
                if (budgetMap != null) {
                    val size = budgetMap!!.size
                    var budgetModel: BudgetModel
                    for (index in 0..<size) {
                        budgetModel = budgetMap!![index] as BudgetModel
                        if (itemId == budgetModel.id) {
                            categoryName = budgetModel.categoryName
                            amount = budgetModel.amount
                            categoryId = budgetModel.categoryId
                            if (amountInput != null) {
                                // The Float is printed in its own form, so an amount of 250 shows
                                // as 250.0.
                                ViewUtils.setInputText(amountInput, amount.toString())
                            }
                            break
                        }
                    }
                }
            } else {
                if (deleteButton != null) {
                    deleteButton!!.setVisibility(View.GONE)
                }
                if (saveButton != null) {
                    saveButton!!.setText(resources.getString(R.string.add_budget))
                }
                if (titleText != null) {
                    titleText!!.setText(resources.getString(R.string.add_budget))
                }
            }

            // A new loader is created on each call, replacing any earlier one; onTaskSucceeded
            // reads its categories.
            dataLoader = CategoryRepository()
            // Load the expense categories for the spinner
            dataLoader!!.loadCategories(
                301,
                this,
                this,
                "tableExpense"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes clicks from the four views wired in onCreateView by view id; a null view maps to -1
     * and matches no branch.
     */
    override fun onClick(v: View?) {
        val id = v?.id ?: -1
        when (id) {
            R.id.btn_delete -> {
                // The repository is created once and reused for later deletes. Deletion starts at
                // once, without confirmation, and completes through 603.
                if (budgetTask == null) {
                    budgetTask = BudgetRepository()
                }
                budgetTask!!.deleteBudget(
                    603,
                    activity,
                    this,
                    itemId
                )
            }
            R.id.btn_close -> {
                dismiss()
            }
            R.id.input_amount -> {
                // Tapping the amount field opens the calculator keypad, and making this fragment
                // its target is how the result reaches onAmountEntered.
                val keypad = CalcKeyboardDialog.newInstance(0)
                keypad.setTargetFragment(this, 0)
                keypad.show(parentFragmentManager, "calcKeyBoardDialog")
            }
            R.id.btn_save -> {
                try {
                    val amountText = amountInput?.getText().toString()
                    // Only text that parses to a number above 0 is accepted. Empty text or 0 sets
                    // the required-amount error, and text that does not parse makes toFloat throw,
                    // which the catch prints. Example: "12.5" becomes 12.5 and is sent, while "0"
                    // shows the error.
                    if (!ViewUtils.isEmpty(amountText) && amountText.toFloat() > 0) {
                        amount = amountText.toFloat()
                        budgetTask = BudgetRepository()
                        // Adding sends the selected categoryId. Updating sends only itemId and the
                        // new amount, so an edited budget's category is not changed here.
                        if (calledFor == 501) {
                            budgetTask!!.addBudget(
                                602,
                                activity,
                                this,
                                categoryId,
                                amount!!
                            )
                        } else {
                            budgetTask!!.updateBudget(
                                604,
                                activity,
                                this,
                                itemId,
                                amount!!
                            )
                        }
                    } else {
                        amountLayout?.setError(AppUtils.getString(R.string.error_required_amount))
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
            itemId = arguments.getInt("itemId", -1)
            calledFor = arguments.getInt("calledFor", 501)
            // Unchecked cast. Without arguments, budgetMap stays null and the spinner is never
            // filled. A map restored from a parcel comes back as a plain HashMap, so it is copied.
            budgetMap =
                LinkedHashMap(arguments.getSerializable("budgetCategoryMap") as Map<Int, BudgetModel>)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A screen view is logged each time the view is created.
        val view = inflater.inflate(R.layout.fragment_new_budget, container, false)
        logScreenView(firebaseAnalytics(), "NewBudgetScreen")
        saveButton = view.findViewById<MaterialButton>(R.id.btn_save)
        deleteButton = view.findViewById<MaterialButton>(R.id.btn_delete)
        titleText = view.findViewById<ShellTextView>(R.id.text_title)
        amountLayout = view.findViewById<TextInputLayout>(R.id.layout_amount)
        closeButton = view.findViewById<ShellImageView>(R.id.btn_close)
        categorySpinner = view.findViewById<AppCompatSpinner>(R.id.spinner_category)
        amountInput = view.findViewById<TextInputEditText>(R.id.input_amount)
        noteInput = view.findViewById<TextInputEditText>(R.id.input_name)
        saveButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)
        // The amount field gets a click listener so that onClick can open the keypad for it.
        amountInput?.setOnClickListener(this)
        categorySpinner?.setOnItemSelectedListener(this)
        return view
    }

    /**
     * i is the spinner position, used directly as the categoryMap key. This matches because the
     * 301 branch stores entries at keys 0, 1, 2 and so on.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
        if (categoryMap != null) {
            val item = categoryMap!![i]
            categoryName = item?.categoryName.toString()
            // When there is no entry at that key, categoryId falls back to 0.
            categoryId = item?.categoryId ?: 0
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}
