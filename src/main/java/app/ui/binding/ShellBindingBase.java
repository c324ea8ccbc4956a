/*
 * Holds the seven views of the fragment_feedback layout and the ExpenseViewModel they show. It is
 * an abstract base of ViewDataBinding whose subclass supplies the views to the constructor and
 * implements setViewModel. bind wraps an inflated fragment_feedback root through the app's data
 * binder mapper.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;

import app.viewmodel.ExpenseViewModel;

/**
 * Base of the feedback prompt's binding: its seven views and its view model.
 */
public abstract class ShellBindingBase extends ViewDataBinding {
    @NonNull
    public final ShellImageView actionImage;
    @NonNull
    public final ShellConstraintLayout rootLayout;
    @NonNull
    public final ShellImageView iconImage;
    @NonNull
    public final ShellTextView titleText;
    @NonNull
    public final ShellTextView messageText;
    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final ShellTextView actionText;

    /**
     * Stays null until the subclass's setViewModel stores one.
     */
    protected ExpenseViewModel viewModel;

    /**
     * localFieldCount is passed to ViewDataBinding as the number of observable values the subclass
     * tracks. The seven views are stored as given.
     */
    protected ShellBindingBase(Object bindingComponent, View root, int localFieldCount,
                               ShellImageView actionImage, ShellConstraintLayout rootLayout,
                               ShellImageView iconImage, ShellTextView titleText,
                               ShellTextView messageText, MaterialButton actionButton,
                               ShellTextView actionText) {
        super(bindingComponent, root, localFieldCount);
        this.actionImage = actionImage;
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
        this.actionButton = actionButton;
        this.actionText = actionText;
    }

    /**
     * Accepts null, so a caller can detach the view model from the views.
     */
    public abstract void setViewModel(@Nullable ExpenseViewModel viewModel);

    @NonNull
    public static ShellBindingBase bind(@NonNull View root) {
        // The mapper builds a SummaryCardBinding for fragment_feedback, so the cast succeeds only
        // if that class extends this one. A root view without a tag fails in the mapper with
        // RuntimeException.
        return (ShellBindingBase) bind(DataBindingUtil.getDefaultComponent(), root, R.layout.fragment_feedback);
    }
}
