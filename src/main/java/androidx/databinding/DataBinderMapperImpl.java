/*
 * Maps each data-binding layout resource to the binding class that wraps its inflated views, and
 * maps a root view's tag back to its layout id. getDataBinder picks a binding by layout id, for
 * either one root view or an array of roots. getLayoutId turns a tag such as
 * "layout/expense_edit_0" into R.layout.expense_edit, and convertBrIdToString gives the name of a
 * binding variable id. Layouts not listed here get null or 0, so they cannot be bound through this
 * mapper.
 */
package androidx.databinding;

import android.view.View;

import com.veldebex.daily.expense.R;

import app.ui.binding.CategoryBindingImpl;
import app.ui.binding.ChipFilterBindingImpl;
import app.ui.binding.DetailViewBindingImpl;
import app.ui.binding.ExpenseDetailBindingImpl;
import app.ui.binding.ExpenseEditBinding2;
import app.ui.binding.ExpenseFormBinding;
import app.ui.binding.FabListBindingImpl;
import app.ui.binding.ItemDetailBinding;
import app.ui.binding.ListItemBinding;
import app.ui.binding.SummaryCardBinding;
import app.ui.binding.TransactionBaseBindingImpl;
import app.ui.binding.TransactionFormBinding;

/**
 * What the data binding generator would make: the binding class of each data-binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only checks that a tag is present; its value is not compared with layoutId. A root view
        // without a tag fails here with RuntimeException before any binding is built.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Compares layout ids one by one; the first match decides the class. Some pairings do not
        // follow the names, for example fragment_rate_us_dialog gets ItemDetailBinding and
        // fragment_feedback gets SummaryCardBinding.
        if (layoutId == R.layout.debt_record_row) {
            return new CategoryBindingImpl(component, view);
        } else if (layoutId == R.layout.debt_card_row) {
            return new ExpenseDetailBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_detail_view) {
            return new DetailViewBindingImpl(component, view);
        } else if (layoutId == R.layout.fr_new_debt_record) {
            return new ExpenseEditBinding2(component, view);
        } else if (layoutId == R.layout.expense_edit) {
            return new TransactionFormBinding(component, view);
        } else if (layoutId == R.layout.item_entry) {
            return new ExpenseFormBinding(component, view);
        } else if (layoutId == R.layout.fragment_rate_us_dialog) {
            return new ItemDetailBinding(component, view);
        } else if (layoutId == R.layout.fragment_feedback) {
            return new SummaryCardBinding(component, view);
        } else if (layoutId == R.layout.fragment_add_transaction) {
            return new TransactionBaseBindingImpl(component, view);
        } else if (layoutId == R.layout.fab_list) {
            return new FabListBindingImpl(component, view);
        } else if (layoutId == R.layout.list_screen) {
            return new ListItemBinding(component, view);
        }
        // Any other layout id returns null, and the caller gets no binding.
        return null;
    }

    /**
     * Used for layouts whose roots are several sibling views. transaction_mode is the only such
     * layout, and a null or empty array returns null before the id is checked.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        if (layoutId == R.layout.transaction_mode) {
            return new ChipFilterBindingImpl(component, views);
        }
        return null;
    }

    /**
     * A tag has the form "layout/<layout name>_0". It is what data binding stores on a root view
     * and is used to find which layout that view came from.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/debt_record_row_0": return R.layout.debt_record_row;
            case "layout/debt_card_row_0": return R.layout.debt_card_row;
            case "layout/activity_detail_view_0": return R.layout.activity_detail_view;
            case "layout/fr_new_debt_record_0": return R.layout.fr_new_debt_record;
            case "layout/expense_edit_0": return R.layout.expense_edit;
            case "layout/item_entry_0": return R.layout.item_entry;
            case "layout/fab_list_0": return R.layout.fab_list;
            case "layout/fragment_rate_us_dialog_0": return R.layout.fragment_rate_us_dialog;
            case "layout/list_screen_0": return R.layout.list_screen;
            case "layout/fragment_feedback_0": return R.layout.fragment_feedback;
            case "layout/fragment_add_transaction_0": return R.layout.fragment_add_transaction;
            case "layout/transaction_mode_0": return R.layout.transaction_mode;
            // Both an unknown tag and a null tag give 0, which no layout resource uses.
            default: return 0;
        }
    }

    /**
     * Gives the variable name for a local binding id. Only the eight ids listed have names; any
     * other id returns null.
     */
    @Override
    public String convertBrIdToString(int localId) {
        switch (localId) {
            case 0: return "_all";
            case 1: return "item";
            case 3: return "label";
            case 4: return "choices";
            case 5: return "secondaryCount";
            case 6: return "primaryCount";
            case 7: return "viewModel";
            case 8: return "presenter";
            default: return null;
        }
    }
}
