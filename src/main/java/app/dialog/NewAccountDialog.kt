/*
 * Creates a new account or edits an existing one from a full-screen dialog. The mode, the model to
 * edit and the account count travel in the arguments bundle, which onCreate reads. onCreateView
 * binds views and listeners, and onActivityCreated fills them for edit mode (502) or create mode
 * and loads the currencies. The chip group and spinner callbacks keep accountType and currencyCode
 * current. Save and delete hand work to AccountManager with request codes 902–904, and success
 * comes back through onTaskSucceeded, which refreshes the hosting AccountActivity and dismisses.
 */
package app.dialog

import account.request.OnSelectionChangeListener
import account.model.AccountModel
import account.request.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.DialogFragment
import util.ViewUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.AppUtils
import com.veldebex.daily.expense.activity.AccountActivity
import com.veldebex.daily.expense.firebaseAnalytics as getAnalytics
import com.veldebex.daily.expense.logScreenView
import com.veldebex.daily.expense.widget.ChipChoiceGroup
import com.cynovia.view.widgets.ShellImageView
import com.cynovia.view.widgets.ShellTextView
import app.util.ToastHelper
import java.util.Currency
import java.util.Locale

/**
 * Dialog to create or edit an account.
 * Contains a text field for the account name, a chip group for the account type, a spinner for the currency
 * and close, delete and save buttons.
 * Validates account name and account type before saving.
 */
class NewAccountDialog : DialogFragment(), View.OnClickListener,
    AdapterView.OnItemSelectedListener, OnSelectionChangeListener {
    private var titleView: ShellTextView? = null
    /**
     * Filled by populateCurrencies with one Currency per distinct code, in the order locales
     * report them; nothing else in this class reads it.
     */
    private var currencyMap: LinkedHashMap<String, Currency>? = null
    /**
     * 502 switches onActivityCreated into edit mode; on save, only 501 adds, and every other value
     * updates.
     */
    private var calledFor: Int = 0
    /**
     * Stays -1 unless edit mode copies the model's id; updateAccount and deleteAccount receive
     * this id.
     */
    private var accountId: Int = -1
    /**
     * Starts as "INR", is replaced by the edited model's currency, and is then overwritten by each
     * spinner selection.
     */
    private var currencyCode: String = "INR"
    private var accountModel: AccountModel? = null
    private var controller: AccountManager? = null
    private var accountName: String = ""
    /**
     * Written only by the chip callback or from the edited model; save is refused while it is
     * empty.
     */
    private var accountType: String = ""
    /**
     * Gates deletion: the confirmation opens only when more than one account exists.
     */
    private var accountSize:Int=0
    /**
     * Passed to ViewUtils.showConfirmationDialog as its tag.
     */
    private val tag: String = "NewAccountDialog"


    private var closeButton: ShellImageView? = null
    private var nameLayout: TextInputLayout? = null
    private var nameInput: TextInputEditText? = null
    private var typeChipGroup: ChipChoiceGroup? = null
    private var currencySpinner: AppCompatSpinner? = null
    private var saveButton: MaterialButton? = null
    private var deleteButton: MaterialButton? = null

    companion object {
        /**
         * New instance of NewAccountDialog
         *
         * @param calledFor : flag for creating new item or updating old one.
         * @param accountSize : number of accounts.
         * @param parcelable : AccountModel object for updating
         * @return : NewAccountDialog object
         */
        fun newInstance(calledFor: Int, accountSize:Int, parcelable: AccountModel?): NewAccountDialog {
            // The bundle keys must match the ones onCreate reads: "calledFor", "AccountSize" and
            // "AccountModel".
            val frag = NewAccountDialog()
            val args = Bundle()
            args.putInt("calledFor", calledFor)
            args.putInt("AccountSize", accountSize)
            args.putParcelable("AccountModel", parcelable)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Show confirmation.
     * This is confirmation dialogue box to call if user tries to delete account
     */
    private fun showConfirmation() {
        try {
            val manager = fragmentManager
            if (manager != null) {
                val negative = getString(R.string.cancel)
                val positive = getString(R.string.delete)
                val title = getString(R.string.txt_confirmation_title)
                val msg = getString(R.string.sure_want_to_delete)
                // The block makes the confirmation non-cancelable and targets this dialog with
                // request code 103, so a positive answer reaches onActivityResult.
                ViewUtils.showConfirmationDialog(tag, title, msg, positive, negative, manager) {
                    isCancelable = false
                    setTargetFragment(this@NewAccountDialog, 103)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * A failed task does nothing, so the dialog stays open with the user's input intact.
     */
    override fun onTaskFailed(position: Int) {}

    /**
     * Builds the spinner from every available locale, keeping the first Currency seen for each
     * code. Currency.getInstance throws for locales without a supported country, and those locales
     * are skipped by the catch.
     */
    private fun populateCurrencies() {
        currencyMap = LinkedHashMap()
        val currencyCodes = ArrayList<String>()
        val locales = Locale.getAvailableLocales()
        if (locales.isNotEmpty()) {
            for (locale in locales) {
                if (null != locale) {
                    try {
                        val currency = Currency.getInstance(locale)
                        if (null != currency) {
                            val code = currency.currencyCode
                            if (!currencyCodes.contains(code)) {
                                currencyCodes.add(code)
                                currencyMap?.put(code, currency)
                            }
                        }
                    } catch (exc: Exception) {
                        exc.printStackTrace()
                    }
                }
            }
        }
        // Sorting gives the user an alphabetical list, for example AUD before EUR before INR,
        // whatever the locale order was.
        val codes = currencyCodes.sorted()
        val index = codes.indexOf(currencyCode)
        // Needs an attached context, which holds here because the only caller is
        // onActivityCreated.
        val adapter = CurrencyAdapter(
            context!!,
            R.layout.spinner_with_list, codes
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        currencySpinner?.adapter = adapter
        // Setting the selection fires onItemSelected, which writes the chosen code back into
        // currencyCode.
        currencySpinner?.setSelection(index)
    }

    // Request result: 902 account added, 903 account updated, 904 account deleted
    override fun onTaskSucceeded(position: Int) {
        try {
            when (position) {
                902 -> {
                    (activity as AccountActivity).reloadAccounts()
                    dismiss()
                }
                903 -> {
                    (activity as AccountActivity).reloadAccounts()
                    dismiss()
                }
                904 -> {
                    (activity as AccountActivity).reloadAccounts()
                    dismiss()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Setting up all view on completion of its creation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after onCreate has read the arguments, so calledFor and accountModel are already
        // set. In edit mode, missing model values fall back to -1, "INR" and empty strings.
        super.onActivityCreated(savedInstanceState)
        try {
            if (calledFor == 502) {
                accountId = accountModel?.id?:-1
                currencyCode = accountModel?.currency?:"INR"
                accountType = accountModel?.type?:""
                accountName = accountModel?.name?:""

                deleteButton?.visibility=View.VISIBLE
                nameInput?.let { ViewUtils.setInputText(it, accountName) }

                saveButton?.text=resources.getString(R.string.txt_update)
                titleView?.text = resources.getString(R.string.title_account)
                typeChipGroup?.let { grp ->
                    val titles = resources.getStringArray(R.array.account_array)
                    // Passes the type's position in R.array.account_array to the chip group, so
                    // the chip order has to follow that array.
                    grp.check(titles.indexOf(accountType))
                }
            } else {
                deleteButton?.visibility=View.GONE
                nameInput?.let { ViewUtils.setInputText(it, "") }
                saveButton?.text=resources.getString(R.string.txt_save)
                // Create mode reuses the save label as the title.
                titleView?.text = resources.getString(R.string.txt_save)
            }
            // Runs last so that, in edit mode, currencyCode already holds the model's currency
            // when the spinner selection is made.
            populateCurrencies()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the delete confirmation (request 103) answered positively starts a deletion.
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            try {
                if (controller == null) {
                    // The controller is created lazily here because a delete can happen before any
                    // save has created one.
                    controller = AccountManager()
                }
                // 904 comes back through onTaskSucceeded, which reloads the activity's account list
                // and closes this dialog.
                controller?.deleteAccount(904, accountId, activity, this)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * On click implementation for save, delete & close buttons
     * @param view : clicked view.
     */
    override fun onClick(view: View?) {
        // A null view maps to -1, which matches no branch.
        val viewId = view?.id?:-1
        when (viewId) {
            R.id.closeButton -> dismiss()

            R.id.deleteButton -> {
                // With one account or fewer the tap is ignored, so the last account cannot be
                // deleted.
                if(accountSize>1)showConfirmation()
            }

            R.id.saveButton -> {
                accountName=nameInput?.text.toString()
                // count reaches 2 only when both name and type are valid
                var count = 1
                if(ViewUtils.isEmptyText(accountName)){
                    // Shows the error on the layout; the name check and the type check both run,
                    // so the user sees both problems at once.
                    nameLayout?.error=AppUtils.getString(R.string.invalid_account_name)
                    count = 0
                }
                if (ViewUtils.isEmptyText(accountType)) {
                    ToastHelper.show(AppUtils.getString(R.string.msg_select_account), activity!!)
                } else {
                    count++
                }
                // Example: an empty name with a chosen type gives 1 → 0 → 1, so nothing is sent;
                // "Cash" with a type gives 1 → 2, so the request goes out.
                if(count==2) {
                    // A fresh AccountManager is created for each save; its result arrives through
                    // onTaskSucceeded with 902 or 903.
                    controller = AccountManager()
                    if (calledFor == 501) {
                        controller?.addAccount(902, accountName, accountType, currencyCode, activity, this)
                    } else {
                        controller?.updateAccount(903, accountId, accountName, accountType, currencyCode, activity, this)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the no-frame full-screen style; it must be called before the dialog is created,
        // which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FullScreenDialogStyle)
        val data = arguments
        if (null != data) {
            // Missing arguments default to create mode (501) and zero accounts; with zero
            // accounts, delete never opens its confirmation.
            calledFor = data.getInt("calledFor", 501)
            accountModel = data.getParcelable("AccountModel")
            accountSize = data.getInt("AccountSize", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_add_new_account, container, false)
        // Logs an "AccountScreen" view each time the layout is inflated.
        logScreenView(getAnalytics(), "AccountScreen")

        saveButton = rootView.findViewById(R.id.saveButton)
        titleView = rootView.findViewById(R.id.titleView)
        closeButton = rootView.findViewById(R.id.closeButton)
        nameLayout = rootView.findViewById(R.id.nameLayout)
        nameInput = rootView.findViewById(R.id.nameInput)
        deleteButton = rootView.findViewById(R.id.deleteButton)
        currencySpinner = rootView.findViewById(R.id.currencySpinner)
        typeChipGroup = rootView.findViewById(R.id.typeChipGroup)

        this.saveButton?.setOnClickListener(this)
        this.closeButton?.setOnClickListener(this)
        this.deleteButton?.setOnClickListener(this)
        this.currencySpinner?.onItemSelectedListener = this
        // The third callback argument is the selected type text, stored directly as accountType.
        this.typeChipGroup?.setOnChipSelected { _, _, item  ->
            accountType = item
        }

        return rootView
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The adapter holds plain currency code strings, so the item's text is the code itself.
        currencyCode= parent?.getItemAtPosition(position).toString()

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onTaskFinished(position: Int) {}

    override fun onTaskStarted(index: Int) {}

    /**
     * Spinner adapter over the sorted currency codes.
     */
    class CurrencyAdapter(context: Context, resource: Int, items:List<String>) :
        ArrayAdapter<String>(
            context, resource, items
        ) {
        /**
         * Copies the top padding into the left edge of the closed spinner view and keeps the other
         * sides. Drop-down rows are untouched because only getView is overridden.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            view.setPadding(
                view.paddingTop,
                view.paddingTop,
                view.paddingRight,
                view.paddingBottom
            )
            return view
        }
    }

}
