/*
 * Holds the views of the expense_edit layout as final fields and holds the DebtEditViewModel they
 * show. It is an abstract base of ViewDataBinding: a concrete subclass passes the views it finds
 * to the constructor and implements setViewModel. The static bind methods wrap an already inflated
 * root view through the app's data binder mapper.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Space;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.DatePickerView;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;

import app.debt.DebtEditViewModel;

/**
 * View handles for expense_edit plus the edit view model. The concrete subclass implements
 * setViewModel.
 */
public abstract class ExpenseEditBinding extends androidx.databinding.ViewDataBinding {

    public final TextInputEditText amountInput;

    public final TextInputLayout amountLayout;

    public final ShellImageView iconImage;

    public final TextInputEditText nameInput;

    public final TextInputLayout nameLayout;

    /**
     * The first date picker; reminderPicker is a second DatePickerView in the same form.
     */
    public final DatePickerView datePicker;

    public final MaterialButton deleteButton;

    public final TextInputEditText noteInput;

    public final TextInputLayout noteLayout;

    public final MaterialCardView formCard;

    public final View divider;

    public final DatePickerView reminderPicker;

    public final ShellTextView titleText;

    public final MaterialButton saveButton;

    public final Space spacer;

    /**
     * Set only through the subclass's setViewModel.
     */
    protected DebtEditViewModel viewModel;

    /**
     * _localFieldCount tells ViewDataBinding how many observable values the subclass tracks. The
     * view arguments are stored as given, with no null checks.
     */
    protected ExpenseEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextInputEditText amountInput, TextInputLayout amountLayout, ShellImageView iconImage,
        TextInputEditText nameInput, TextInputLayout nameLayout, DatePickerView datePicker,
        MaterialButton deleteButton, TextInputEditText noteInput, TextInputLayout noteLayout,
        MaterialCardView formCard, View divider, DatePickerView reminderPicker,
        ShellTextView titleText, MaterialButton saveButton, Space spacer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountInput = amountInput;
        this.amountLayout = amountLayout;
        this.iconImage = iconImage;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.datePicker = datePicker;
        this.deleteButton = deleteButton;
        this.noteInput = noteInput;
        this.noteLayout = noteLayout;
        this.formCard = formCard;
        this.divider = divider;
        this.reminderPicker = reminderPicker;
        this.titleText = titleText;
        this.saveButton = saveButton;
        this.spacer = spacer;
    }

    /**
     * The subclass decides how a new view model reaches the views.
     */
    public abstract void setViewModel(DebtEditViewModel viewModel);

    /**
     * Binds with the default component.
     */
    public static ExpenseEditBinding bind(View view) {
        // Uses the default binding component, which is null unless the app has set one. The app's
        // component interface has no members, so null works here.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Goes through DataBinderMapperImpl, which throws RuntimeException if the root view has no
     * tag. For expense_edit it builds a TransactionFormBinding, so the cast succeeds only if that
     * class extends this one.
     */
    public static ExpenseEditBinding bind(View view, Object component) {
        // The result is cast to ExpenseEditBinding, so any other binding type returned here
        // throws ClassCastException. The layout id ties the view to expense_edit.
        return (ExpenseEditBinding) bind(component, view, R.layout.expense_edit);
    }
}
