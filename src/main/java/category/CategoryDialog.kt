/*
 * Shows the categories of one table and reports the picked one to the target fragment. onCreate
 * reads the arguments set by newInstance, then onCreateView starts a CategoryRepository load
 * tagged LOAD. onTaskSucceeded marks the selected id and installs a CategoryAdapter, which calls
 * onResult for a pick or onCancel for the add row. A category added in the nested dialog comes
 * back through onActivityResult with request ADD and starts a fresh load.
 */
package category

import account.model.CategoryModel
import account.request.CategoryRepository
import account.request.OnSelectionChangeListener
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.listeners.CategoryAdapter
import app.listeners.OnResultListener
import com.cynovia.view.widgets.ShellRecyclerView
import com.veldebex.daily.expense.R

/**
 * Picks a category of the record's table. The chosen one goes back to the target fragment as
 * RESULT_OK with "categoryId" and "categoryName"; the last row adds a new category.
 */
class CategoryDialog : DialogFragment(), OnResultListener, OnSelectionChangeListener {

    private var selectedCategoryId = 0
    private var tableName = ""
    private var recyclerView: ShellRecyclerView? = null
    private var loader: CategoryRepository? = null

    fun setSelectedCategoryId(categoryId: Int) {
        selectedCategoryId = categoryId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // An id in the arguments wins over one given by setSelectedCategoryId; the setter's
            // value is kept only when the bundle lacks the key.
            selectedCategoryId = it.getInt(ARG_SELECTED, selectedCategoryId)
            tableName = it.getString(ARG_TABLE, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_category, container, false)
        recyclerView = view.findViewById(R.id.category_layout_recyclerview)
        loadCategories()
        return view
    }

    private fun loadCategories() {
        // Each load builds a new repository, so a reload after an add reads a fresh map.
        loader = CategoryRepository()
        loader?.loadCategories(LOAD, this, this, tableName)
    }

    /**
     * Callbacks for any request code other than LOAD are ignored.
     */
    override fun onTaskSucceeded(position: Int) {
        if (position != LOAD) return
        val categories = loader?.categories ?: LinkedHashMap<Int, CategoryModel>()
        // Only entries whose categoryId equals the selection are flagged, and all others are
        // cleared; with selection 0 and no category 0, none is flagged.
        categories.values.forEach { it.isSelected = it.categoryId == selectedCategoryId }
        recyclerView?.adapter = CategoryAdapter(categories, this)
    }

    @Suppress("DEPRECATION")
    override fun onResult(requestId: Int, status: Int, message: String) {
        // status carries the chosen category id and message carries its name. The id is kept so a
        // later reload marks it, and nothing is sent when there is no target fragment.
        selectedCategoryId = status
        val data = Intent().putExtra("categoryId", status).putExtra("categoryName", message)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
    }

    /** The add row: a new category of this table, after which the list reloads. */
    @Suppress("DEPRECATION")
    override fun onCancel() {
        val add = app.dialog.CategoryDialog.create(0, "", 501, tableName)
        // Targeting this dialog with request ADD sends the add dialog's result to onActivityResult
        // below.
        add.setTargetFragment(this, ADD)
        add.show(parentFragmentManager, "addNewCategoryFragment")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD && resultCode == Activity.RESULT_OK) loadCategories()
    }

    override fun onTaskFinished(position: Int) {}

    override fun onTaskFailed(position: Int) {}

    override fun onTaskStarted(position: Int) {}

    companion object {
        private const val ARG_SELECTED = "selectedCategoryId"
        private const val ARG_TABLE = "tableName"
        private const val LOAD = 301
        private const val ADD = 302

        fun newInstance(selectedCategoryId: Int, tableName: String): CategoryDialog {
            val dialog = CategoryDialog()
            dialog.arguments = Bundle().apply {
                putInt(ARG_SELECTED, selectedCategoryId)
                putString(ARG_TABLE, tableName)
            }
            return dialog
        }
    }
}
