/*
 * Declares the abstract binding type for the fr_new_debt_record layout. It holds final references
 * to the form's views, set once by the constructor, plus the NewDebtRecordViewModel field
 * available to a subclass. The static bind methods attach a binding to an already inflated view of
 * that layout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veldebex.daily.expense.widget.DatePickerView;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellRadioGroup;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;

import app.debt.NewDebtRecordViewModel;

public abstract class TransactionFormBindingBase extends ViewDataBinding {

    /**
     * Public view references handed in by a subclass after it maps the layout; they do not change
     * after construction.
     */
    public final TextInputEditText amountInput;
    public final TextInputLayout amountLayout;
    public final ShellImageView cancelButton;
    public final DatePickerView datePicker;
    public final ShellRadioGroup optionGroup;
    public final MaterialButton deleteButton;
    public final TextInputEditText noteInput;
    public final TextInputLayout noteLayout;
    public final View divider;
    public final ShellTextView titleText;
    public final MaterialRadioButton firstOption;
    public final MaterialRadioButton secondOption;
    public final MaterialButton saveButton;
    public final Space spacer;
    // variables
    protected NewDebtRecordViewModel viewModel;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable slots the subclass uses.
     * The views are stored as given, without checks.
     */
    protected TransactionFormBindingBase(Object bindingComponent, View root, int localFieldCount,
                                         TextInputEditText amountInput, TextInputLayout amountLayout,
                                         ShellImageView cancelButton, DatePickerView datePicker,
                                         ShellRadioGroup optionGroup, MaterialButton deleteButton,
                                         TextInputEditText noteInput, TextInputLayout noteLayout,
                                         View divider, ShellTextView titleText,
                                         MaterialRadioButton firstOption, MaterialRadioButton secondOption,
                                         MaterialButton saveButton, Space spacer) {
        super(bindingComponent, root, localFieldCount);
        this.amountInput = amountInput;
        this.amountLayout = amountLayout;
        this.cancelButton = cancelButton;
        this.datePicker = datePicker;
        this.optionGroup = optionGroup;
        this.deleteButton = deleteButton;
        this.noteInput = noteInput;
        this.noteLayout = noteLayout;
        this.divider = divider;
        this.titleText = titleText;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.saveButton = saveButton;
        this.spacer = spacer;
    }

    /**
     * Uses the default DataBindingComponent registered with DataBindingUtil, which may be null
     * when none was set.
     */
    public static TransactionFormBindingBase bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Looks up the binding registered for R.layout.fr_new_debt_record and casts the result. The
     * view must be the root of that layout for the lookup to match.
     */
    public static TransactionFormBindingBase bind(View view, Object component) {
        return (TransactionFormBindingBase) ViewDataBinding
                .bind(component, view, R.layout.fr_new_debt_record);
    }

    /**
     * Subclasses decide how a new view model reaches the views; the protected viewModel field is
     * where they can keep it.
     */
    public abstract void setViewModel(NewDebtRecordViewModel viewModel);
}
