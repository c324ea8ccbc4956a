/*
 * Lists the user's accounts and opens a dialog to add or edit one, then tells its caller whether a
 * reload happened. onCreate wires the add and back buttons and starts a load under code 901.
 * AccountManager reports back through onTaskSucceeded, which builds the list adapter on the first
 * result and passes later results into it. requestRefresh and reloadAccounts are public entry
 * points that set the confirmation flag and load again. onBackPressed turns that flag into
 * RESULT_OK or RESULT_CANCELED before finishing.
 */
package com.veldebex.daily.expense.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ButtonRowBinding
import app.ui.binding.FabListBinding
import com.veldebex.daily.expense.R
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logScreenView
import app.dialog.NewAccountDialog
import app.listeners.AccountListAdapter
import app.listeners.OnItemActionListener
import account.model.AccountModel
import account.request.AccountManager
import account.request.OnSelectionChangeListener

class AccountActivity : AppCompatActivity(), OnSelectionChangeListener,
    OnItemActionListener {
    /**
     * Set by either public reload method and never cleared, so one reload during the visit makes
     * the result RESULT_OK.
     */
    private var confirmationPending = false
    private val loader = AccountManager()
    private lateinit var dataBinding: FabListBinding
    private var adapter: AccountListAdapter? = null
    private lateinit var mergeBinding: ButtonRowBinding

    private fun loadAccounts() {
        // The 901 code matches the branch in onTaskSucceeded that fills the account list.
        loader.loadAccounts(901, this, this)
    }

    private fun onAddClick(view: View) {
        // Code 501 with a null account is the add path; onItemAction uses 502 with the tapped
        // account instead.
        openCategoryDialog(501, null)
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun openCategoryDialog(calledFor: Int, account: AccountModel?) {
        // The current account count is passed to the dialog; 0 while the accounts are not loaded.
        NewAccountDialog.newInstance(calledFor,loader.accounts?.size ?: 0 , account)
            .show(supportFragmentManager, "addNewCategoryFragment")
    }


    /**
     * Same effect as reloadAccounts: it marks the result as changed and loads again under code
     * 901.
     */
    fun requestRefresh() {
        confirmationPending = true;
        loadAccounts()
    }

    fun reloadAccounts() {
        confirmationPending = true
        loadAccounts()
    }

    override fun onTaskFinished(code: Int) {
    }

    override fun onTaskFailed(code: Int) {
    }

    override fun onTaskStarted(code: Int) {
    }

    /**
     * The action code is ignored; every item action opens the dialog in mode 502 for that account.
     */
    override fun onItemAction(actionCode: Int, accountModel: AccountModel) {
        openCategoryDialog(502, accountModel)
    }

    override fun onTaskSucceeded(src: Int) {
        // Only code 901 is handled; results under any other code are dropped.
        when (src) {
            901 -> try {
                val accounts = loader.accounts
                // A null list leaves whatever the RecyclerView already shows.
                if (accounts != null) {
                    // The first result creates the adapter and attaches it, and later results hand
                    // the new list to the same adapter.
                    if (adapter == null) {
                        adapter = AccountListAdapter(accounts, this)
                        dataBinding.recyclerView.adapter = adapter
                    } else {
                        if (adapter != null) adapter!!.setAccounts(accounts)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Does not call super: it picks the result from confirmationPending and finishes. For example,
     * after one reload the caller receives RESULT_OK, with none it receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (confirmationPending) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = FabListBinding.inflate(layoutInflater)
        mergeBinding = ButtonRowBinding.bind(dataBinding.root)
        val view = dataBinding.root
        setContentView(view)
        logScreenView(firebaseAnalytics(),"AccountScreen")
        dataBinding.fab.setOnClickListener {
            onAddClick(it)
        }
       mergeBinding.actionButton.setOnClickListener {
           onBackClick(it)
        }
        mergeBinding.labelText.setText(resources.getString(R.string.account))
        // The first load starts only after dataBinding is set, because onTaskSucceeded writes to
        // its recyclerView.
        loadAccounts()
    }

}
