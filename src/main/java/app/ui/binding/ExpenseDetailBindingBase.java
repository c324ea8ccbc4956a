/*
 * Holds the twenty views of a layout that is bound to a DebtModel and a DebtViewModel, fixed once
 * as final fields by the constructor. The item and presenter fields start null. A subclass assigns
 * and reads them, and it decides what each view shows and which buttons forward clicks.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;
import com.cynovia.view.widgets.ShellTextView;

import account.model.DebtModel;
import app.debt.DebtViewModel;

public abstract class ExpenseDetailBindingBase extends androidx.databinding.ViewDataBinding {

    public final MaterialButton editButton;

    public final ProgressBar progressBar;

    /**
     * In the subclass's binding pass, titleText shows the balance, amountText the date and
     * footerText the amount.
     */
    public final ShellTextView titleText;

    public final ShellTextView subtitleText;

    public final ShellTextView amountText;

    public final ShellTextView dateText;

    public final ShellTextView categoryText;

    /**
     * noteText, dividerView, dateText, valueText, separatorView, headerText, detailText and
     * footerDivider are never written by the subclass's binding pass; they are only held here.
     */
    public final ShellTextView noteText;

    public final View dividerView;

    public final ShellTextView labelText;

    public final ShellTextView valueText;

    public final MaterialButton recordsButton;

    public final View separatorView;

    public final ShellTextView headerText;

    public final ShellTextView tagText;

    public final ShellTextView totalText;

    public final ShellTextView detailText;

    public final ShellTextView balanceText;

    public final ShellTextView footerText;

    public final View footerDivider;

    /**
     * These are protected so that the subclass setters can assign them and its onClick and
     * executeBindings can read them.
     */
    protected DebtModel mItem;

    protected DebtViewModel mPresenter;

    protected ExpenseDetailBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        MaterialButton editButton, ProgressBar progressBar, ShellTextView titleText,
        ShellTextView subtitleText, ShellTextView amountText, ShellTextView dateText,
        ShellTextView categoryText, ShellTextView noteText, View dividerView,
        ShellTextView labelText, ShellTextView valueText, MaterialButton recordsButton,
        View separatorView, ShellTextView headerText, ShellTextView tagText, ShellTextView totalText,
        ShellTextView detailText, ShellTextView balanceText, ShellTextView footerText,
        View footerDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editButton = editButton;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.amountText = amountText;
        this.dateText = dateText;
        this.categoryText = categoryText;
        this.noteText = noteText;
        this.dividerView = dividerView;
        this.labelText = labelText;
        this.valueText = valueText;
        this.recordsButton = recordsButton;
        this.separatorView = separatorView;
        this.headerText = headerText;
        this.tagText = tagText;
        this.totalText = totalText;
        this.detailText = detailText;
        this.balanceText = balanceText;
        this.footerText = footerText;
        this.footerDivider = footerDivider;
    }

}
