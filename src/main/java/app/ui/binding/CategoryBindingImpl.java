/*
 * Binds one DebtTransactionModel to a six-view card and sends taps on its inner layout to a
 * DebtListViewModel. Each setter stores its value, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the lock and updates only what
 * they cover. Item values go to the views through DebtBinding, DueDateBinding and
 * TextViewBindingAdapter, and the click listener is attached only on a full rebind. A tap reads
 * the current fields at click time, so a later setItem changes what gets selected without
 * reattaching anything.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;

import account.model.DebtTransactionModel;
import app.binding.DebtBinding;
import app.binding.DueDateBinding;
import app.debt.DebtListViewModel;
import callback.ClickHandler;
import com.veldebex.daily.expense.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class CategoryBindingImpl extends CategoryBindingBase implements ClickHandler.ClickCallback {

    /**
     * There are no included layouts and no views looked up by id, so mapBindings finds all six
     * views by their binding tags.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final MaterialCardView cardView;
    private final ShellConstraintLayout rootLayout;
    // click listener
    private final android.view.View.OnClickListener mCallback1;

    public CategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CategoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // mapBindings fills six slots: slot 3 is the title, 5 the subtitle, 4 the count and 2 the
        // icon. Slots 0 and 1, the card and the inner layout, are kept privately in this class.
        super(bindingComponent, root, 0
            , (ShellTextView) bindings[3]
            , (ShellTextView) bindings[5]
            , (ShellTextView) bindings[4]
            , (ShellImageView) bindings[2]
            );
        // Clearing each tag removes the marker that mapBindings used to find the view.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.cardView = (MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.rootLayout = (ShellConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.countText.setTag(null);
        this.iconImage.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickHandler(this, 1);
        // Invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so a presenter-only change that redraws nothing still reports
            // pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only 0x4, so the next executeBindings() reloads item values and attaches the row listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning drops any pending item or presenter bits. Nothing is lost, because 0x4
            // alone passes the 0x5 mask used for item values.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and there is never a field
        // change to react to.
        return false;
    }


    /**
     * Only BR.item and BR.presenter are accepted, and any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (BR.item == variableId) {
                setItem((DebtTransactionModel) variable);
            }
            else if (BR.presenter == variableId) {
                setPresenter((DebtListViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Flag 0x1 makes the next executeBindings() rebind amount, date, details and icon.
     */
    public void setItem(DebtTransactionModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * Bit 0x2 lies outside both masks tested in executeBindings, so a new presenter updates
     * nothing on screen; onClick reads it at tap time.
     */
    public void setPresenter(DebtListViewModel Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }


    @Override
    public final void onClick(int callbackArg, android.view.View callbackArg_0) {
        // item
        DebtTransactionModel item = mItem;
        // presenter
        DebtListViewModel presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // With no presenter the tap is dropped. A null item is still passed on as it is.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




            presenter.selectDebt(item);
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags in one locked step means a setter that runs during this
        // pass either lands before the copy or leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // item
        DebtTransactionModel item = mItem;
        // item.getDate()
        String itemDate = null;
        // item.getDebtDetails()
        String itemDebtDetails = null;
        // item.getAmount()
        float itemAmount = 0;
        // item.getDebtType()
        int itemDebtType = 0;

        // Example: after setItem alone the flags are 0x1. Since 0x1 & 0x5 = 1, the texts refresh,
        // while 0x1 & 0x4 = 0 leaves the listener untouched.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item the defaults remain, so the views receive amount 0, a null
                // date, null details and type 0.
                if (item != null) {
                    // read item.getDate()
                    itemDate = item.getDate();
                    // read item.getDebtDetails()
                    itemDebtDetails = item.getDebtDetails();
                    // read item.getAmount()
                    itemAmount = item.getAmount();
                    // read item.getDebtType()
                    itemDebtType = item.getDebtType();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            DebtBinding.setAmountText(this.titleText, itemAmount);
            TextViewBindingAdapter.setText(this.subtitleText, itemDate);
            TextViewBindingAdapter.setText(this.countText, itemDebtDetails);
            DueDateBinding.setIconForType(this.iconImage, itemDebtType);
        }
        // Only a full rebind attaches the listener. The listener object is created once in the
        // constructor and reused each time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mCallback1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): presenter
        flag 2 (0x4L): full rebind
    flag mapping end*/
}
