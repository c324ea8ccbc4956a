/*
 * Declares the views and view-model slot of a data-bound detail screen, built on the data binding
 * library's ViewDataBinding. A concrete subclass maps the inflated layout, casts each view it
 * finds and passes them into the constructor, which stores them in public final fields for callers
 * to use directly. The view model sits in a protected field and is supplied only through
 * setViewModel, whose implementation decides how the views get refreshed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cynovia.view.widgets.ShellRecyclerView;
import com.cynovia.view.widgets.ShellTextView;

import app.debt.DebtListViewModel;

public abstract class DetailViewBinding extends ViewDataBinding {


    /**
     * Hands the root and the count of observed fields to ViewDataBinding, then keeps each view.
     * The subclass must pass views in exactly this parameter order: many parameters share a type,
     * so a swap would still compile.
     */
    protected DetailViewBinding(Object bindingComponent, View root, int localFieldCount,
            View overlayView, FloatingActionButton fabAction, AppCompatImageButton editButton,
            View cardDivider, ShellRecyclerView itemsList, android.view.View separatorView,
            ShellTextView titleText, ShellTextView amountText, AppCompatImageButton deleteButton,
            ShellTextView dateText, ShellTextView noteText, ProgressBar progressBar,
            ShellTextView labelText, ShellTextView valueText) {
        super(bindingComponent, root, localFieldCount);
        this.overlayView = overlayView;
        this.fabAction = fabAction;
        this.editButton = editButton;
        this.cardDivider = cardDivider;
        this.itemsList = itemsList;
        this.separatorView = separatorView;
        this.titleText = titleText;
        this.amountText = amountText;
        this.deleteButton = deleteButton;
        this.dateText = dateText;
        this.noteText = noteText;
        this.progressBar = progressBar;
        this.labelText = labelText;
        this.valueText = valueText;
    }

    public abstract void setViewModel(DebtListViewModel viewModel);

    /**
     * Written by the subclass's setViewModel and may stay null until then; readers copy it to a
     * local before use.
     */
    protected DebtListViewModel viewModel;

    public final View overlayView;

    public final FloatingActionButton fabAction;

    public final AppCompatImageButton editButton;

    public final View cardDivider;

    public final ShellRecyclerView itemsList;

    public final android.view.View separatorView;

    public final ShellTextView titleText;

    public final ShellTextView amountText;

    public final AppCompatImageButton deleteButton;

    public final ShellTextView dateText;

    public final ShellTextView noteText;

    public final ProgressBar progressBar;

    public final ShellTextView labelText;

    public final ShellTextView valueText;

}
