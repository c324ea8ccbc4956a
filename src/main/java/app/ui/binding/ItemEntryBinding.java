/*
 * Abstract data binding for a layout of seventeen views and a DashboardViewModel. The protected
 * constructor stores the views a subclass has mapped into public final fields. setViewModel is
 * left to that subclass. The static factories return the binding that ViewDataBinding registers
 * for R.layout.item_entry, using the default component unless one is passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.veldebex.daily.expense.widget.ChipChoiceGroup;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;

import app.summary.DashboardViewModel;

public abstract class ItemEntryBinding extends ViewDataBinding {

    /**
     * Typed as plain View, so widget-specific calls need a cast.
     */
    @NonNull
    public final android.view.View contentDivider;
    @NonNull
    public final AppCompatImageButton deleteButton;
    /**
     * One of three MaterialButton fields; editButton, saveButton and confirmButton are separate
     * views.
     */
    @NonNull
    public final MaterialButton editButton;
    @NonNull
    public final MaterialButton saveButton;
    @NonNull
    public final android.view.View selectionDivider;
    @NonNull
    public final ShellTextView titleText;
    @NonNull
    public final ShellTextView subtitleText;
    /**
     * A ChipChoiceGroup, the only chip group in this layout.
     */
    @NonNull
    public final ChipChoiceGroup categoryChips;
    @NonNull
    public final ShellTextView amountText;
    @NonNull
    public final ShellTextView dateText;
    @NonNull
    public final ShellTextView noteText;
    @NonNull
    public final ShellTextView tagText;
    @NonNull
    public final ShellTextView locationText;
    @NonNull
    public final ShellTextView statusText;
    @NonNull
    public final ShellTextView counterText;
    /**
     * A framework ProgressBar, the one non-Shell, non-Material widget besides the dividers and the
     * image button.
     */
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final MaterialButton confirmButton;
    /**
     * Protected and left for subclasses; this class never reads or writes it.
     */
    protected DashboardViewModel viewModel;

    @SuppressWarnings("unchecked")
    protected ItemEntryBinding(Object bindingComponent, View root, int localFieldCount,
                               android.view.View contentDivider,
                               AppCompatImageButton deleteButton,
                               MaterialButton editButton,
                               MaterialButton saveButton,
                               android.view.View selectionDivider,
                               ShellTextView titleText,
                               ShellTextView subtitleText,
                               ChipChoiceGroup categoryChips,
                               ShellTextView amountText,
                               ShellTextView dateText,
                               ShellTextView noteText,
                               ShellTextView tagText,
                               ShellTextView locationText,
                               ShellTextView statusText,
                               ShellTextView counterText,
                               ProgressBar progressBar,
                               MaterialButton confirmButton) {
        // localFieldCount is passed through for ViewDataBinding's observable-field tracking.
        super(bindingComponent, root, localFieldCount);
        this.contentDivider = contentDivider;
        this.deleteButton = deleteButton;
        this.editButton = editButton;
        this.saveButton = saveButton;
        this.selectionDivider = selectionDivider;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.categoryChips = categoryChips;
        this.amountText = amountText;
        this.dateText = dateText;
        this.noteText = noteText;
        this.tagText = tagText;
        this.locationText = locationText;
        this.statusText = statusText;
        this.counterText = counterText;
        this.progressBar = progressBar;
        this.confirmButton = confirmButton;
    }

    /**
     * Takes a nullable DashboardViewModel; the subclass decides what a change triggers.
     */
    public abstract void setViewModel(@Nullable DashboardViewModel viewModel);

    /**
     * Delegates with DataBindingUtil's default component, which is null unless one was set.
     */
    @NonNull
    public static ItemEntryBinding inflate(@NonNull android.view.View root) {
        return inflate(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemEntryBinding inflate(@NonNull android.view.View root, @Nullable Object bindingComponent) {
        // Binds an already inflated root rather than inflating one. The cast throws
        // ClassCastException if layout R.layout.item_entry yields another binding type.
        return ((ItemEntryBinding) ViewDataBinding.bind(bindingComponent, root, R.layout.item_entry));
    }

}
