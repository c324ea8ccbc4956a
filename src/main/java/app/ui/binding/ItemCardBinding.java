/*
 * Abstract data binding for a card made of eleven views plus an ExpenseViewModel. Subclasses pass
 * in the mapped views through the protected constructor, keep the model with setViewModel and
 * supply the binding logic. The static factories ask ViewDataBinding for the binding registered
 * under one layout id and return it as this type.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;

import app.viewmodel.ExpenseViewModel;

public abstract class ItemCardBinding extends ViewDataBinding {

    @NonNull
    public final ShellTextView titleView;
    @NonNull
    public final ShellConstraintLayout rootLayout;
    @NonNull
    public final ShellImageView iconView;
    @NonNull
    public final android.view.View dividerView;
    @NonNull
    public final ShellTextView subtitleView;
    @NonNull
    public final ShellTextView amountView;
    @NonNull
    public final ShellImageView actionIcon;
    @NonNull
    public final android.view.View spacerView;
    @NonNull
    public final ShellTextView captionView;
    @NonNull
    public final android.view.View footerDivider;
    @NonNull
    public final ShellImageView badgeIcon;
    /**
     * Protected so subclasses can read it at click time. ItemDetailBinding assigns it in
     * setViewModel and null-checks it before each call.
     */
    protected ExpenseViewModel viewModel;

    /**
     * Each view is stored once into a final field. localFieldCount sizes ViewDataBinding's
     * observable-field tracking; ItemDetailBinding passes 0.
     */
    @SuppressWarnings("unchecked")
    protected ItemCardBinding(Object bindingComponent, View root, int localFieldCount,
                              ShellTextView titleView,
                              ShellConstraintLayout rootLayout,
                              ShellImageView iconView,
                              android.view.View dividerView,
                              ShellTextView subtitleView,
                              ShellTextView amountView,
                              ShellImageView actionIcon,
                              android.view.View spacerView,
                              ShellTextView captionView,
                              android.view.View footerDivider,
                              ShellImageView badgeIcon) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.rootLayout = rootLayout;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.subtitleView = subtitleView;
        this.amountView = amountView;
        this.actionIcon = actionIcon;
        this.spacerView = spacerView;
        this.captionView = captionView;
        this.footerDivider = footerDivider;
        this.badgeIcon = badgeIcon;
    }

    /**
     * Null is allowed. Each implementation decides what a new model flags and rebinds.
     */
    public abstract void setViewModel(@Nullable ExpenseViewModel viewModel);

    /**
     * Delegates with DataBindingUtil's default component, which is null unless one was set.
     */
    @NonNull
    public static ItemCardBinding inflate(@NonNull android.view.View root) {
        return inflate(root, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemCardBinding inflate(@NonNull android.view.View root, @Nullable Object bindingComponent) {
        // Binds an already inflated view rather than inflating one. The cast throws if layout
        // R.layout.fragment_rate_us_dialog yields another binding class.
        return ((ItemCardBinding) ViewDataBinding.bind(bindingComponent, root, R.layout.fragment_rate_us_dialog));
    }
}
