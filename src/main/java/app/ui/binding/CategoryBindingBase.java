/*
 * Holds the four views of a layout that is bound to a DebtTransactionModel and a
 * DebtListViewModel. The constructor fixes the views as final fields once, while the item and
 * presenter fields stay null until a subclass assigns them.
 */
package app.ui.binding;

import android.view.View;

import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;

import account.model.DebtTransactionModel;
import app.debt.DebtListViewModel;

public abstract class CategoryBindingBase extends androidx.databinding.ViewDataBinding {

    public final ShellTextView titleText;

    public final ShellTextView subtitleText;

    public final ShellTextView countText;

    public final ShellImageView iconImage;

    /**
     * Both model fields are protected so that the subclass setters can assign them and its binding
     * and click code can read them.
     */
    protected DebtTransactionModel mItem;

    protected DebtListViewModel mPresenter;

    protected CategoryBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        ShellTextView titleText, ShellTextView subtitleText, ShellTextView countText,
        ShellImageView iconImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.iconImage = iconImage;
    }

}
