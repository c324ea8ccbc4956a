/*
 * Shows income and expense categories in two tabs and opens a dialog to add a category to the tab
 * on screen. onAddClick records the tab index and maps it to a table name. refreshCurrentCategory
 * later uses both to find that tab's fragment, reload its table and show a toast. requestRefresh
 * and markForRefresh only set a flag, which onBackPressed turns into RESULT_OK instead of
 * RESULT_CANCELED.
 */
package com.veldebex.daily.expense.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ButtonRowBinding
import app.ui.binding.TabPagerBinding
import com.veldebex.daily.expense.firebaseAnalytics
import com.veldebex.daily.expense.logScreenView
import app.dialog.CategoryDialog
import fragment.ExpenseCategoryFragment
import fragment.IncomeCategoryFragment
import app.ui.pager.TabPagerAdapter
import app.util.ToastHelper

class CategoryActivity : AppCompatActivity() {
    private var refreshPending = false
    /**
     * Written only by onAddClick and read by refreshCurrentCategory to find the fragment to
     * reload.
     */
    private var currentTab = 0
    private lateinit var dataBinding: TabPagerBinding
    /**
     * Starts empty, so a refresh before any add click matches neither branch and reloads nothing,
     * though the toast still shows.
     */
    private var selectedTab = ""
    private lateinit var mergeBinding: ButtonRowBinding



    private fun onBackClick(view : View) {
        onBackPressed()
    }
    private fun onAddClick(view : View) {
        currentTab = dataBinding?.viewPager!!.currentItem
        // Tab 0 maps to income and tab 1 to expense; any other index keeps the previous
        // selectedTab.
        when (currentTab) {
            0 -> selectedTab = "tableIncome"
            1 -> selectedTab = "tableExpense"
        }
        // Code 501 together with the table name tells the dialog which table the new category
        // belongs to.
        val fragment = CategoryDialog.create(0, "", 501,selectedTab)
        fragment.show(supportFragmentManager, "addNewCategoryFragment")
    }

    fun requestRefresh() {
        refreshPending = true
    }

    fun markForRefresh() {
        refreshPending = true
    }

    fun refreshCurrentCategory() {
        try {
            if(selectedTab =="tableIncome") {
                // instantiateItem returns the pager's fragment for that position; if it is not the
                // expected type, the cast throws and the catch skips the toast.
                val fragment = dataBinding!!
                    .viewPager.adapter?.instantiateItem(dataBinding!!
                        .viewPager, currentTab)
                (fragment as IncomeCategoryFragment).reloadTable()
            } else if(selectedTab =="tableExpense") {
                val fragment = dataBinding!!
                    .viewPager.adapter?.instantiateItem(dataBinding!!
                        .viewPager, currentTab)
                (fragment as ExpenseCategoryFragment).reloadTable()
            }
            ToastHelper.show("Category updated", this@CategoryActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The result reflects whether either refresh method was called during this visit.
     */
    override fun onBackPressed() {
        if (refreshPending) {
            setResult(Activity.RESULT_OK)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = TabPagerBinding.inflate(layoutInflater)
        mergeBinding = ButtonRowBinding.bind(dataBinding.root)
        val view = dataBinding.root
        setContentView(view)
        logScreenView(firebaseAnalytics(),"CategoryScreen")
        try {
            // The adapter's tab order has to match the mapping in onAddClick, with income at 0 and
            // expense at 1.
            val adapter = TabPagerAdapter(this, supportFragmentManager)
            dataBinding!!.viewPager.adapter = adapter
            dataBinding!!.tabLayout.setupWithViewPager(dataBinding.viewPager)
            // The screen opens on the first tab, so an immediate add targets the income table.
            dataBinding!!.viewPager.currentItem = 0

            mergeBinding.actionButton.setOnClickListener {
                onBackClick(it)
            }

            dataBinding!!.fab.setOnClickListener {
                onAddClick(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
