/*
 * Binds one DebtModel to a twenty-two-view detail card and forwards taps on three views to a
 * DebtViewModel. Each setter stores the model or presenter, sets a dirty bit and requests a
 * rebind. executeBindings takes and clears the bits under the lock and reloads the item's seven
 * values when 0x1 or 0x4 is set. It attaches the three listeners only on a full rebind. onClick
 * tells the listeners apart by the number each ClickHandler was built with, and it reads item and
 * presenter at tap time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellTextView;

import account.model.DebtModel;
import app.binding.DebtBinding;
import app.binding.DueDateBinding;
import app.debt.DebtViewModel;
import callback.ClickHandler;
import com.veldebex.daily.expense.BR;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ExpenseDetailBindingImpl extends ExpenseDetailBindingBase implements ClickHandler.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 14 to 21 are found by resource id rather than by binding tag, which is why the
        // constructor clears tags only on slots 0 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scroll_root, 14);
        sViewsWithIds.put(R.id.section_label, 15);
        sViewsWithIds.put(R.id.due_label, 16);
        sViewsWithIds.put(R.id.balance_text, 17);
        sViewsWithIds.put(R.id.due_text, 18);
        sViewsWithIds.put(R.id.paid_label, 19);
        sViewsWithIds.put(R.id.paid_text, 20);
        sViewsWithIds.put(R.id.divider_top, 21);
    }
    // views
    private final MaterialCardView cardView;
    private final ShellConstraintLayout rootLayout;
    // click listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;

    public ExpenseDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size of 22 covers slots 0 to 13 found by tag plus the eight slots mapped by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ExpenseDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[12]
            , (ProgressBar) bindings[4]
            , (ShellTextView) bindings[5]
            , (ShellTextView) bindings[2]
            , (ShellTextView) bindings[9]
            , (ShellTextView) bindings[19]
            , (ShellTextView) bindings[6]
            , (ShellTextView) bindings[17]
            , (View) bindings[16]
            , (ShellTextView) bindings[10]
            , (ShellTextView) bindings[20]
            , (MaterialButton) bindings[13]
            , (View) bindings[14]
            , (ShellTextView) bindings[15]
            , (ShellTextView) bindings[3]
            , (ShellTextView) bindings[8]
            , (ShellTextView) bindings[18]
            , (ShellTextView) bindings[11]
            , (ShellTextView) bindings[7]
            , (View) bindings[21]
            );
        this.editButton.setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.amountText.setTag(null);
        this.categoryText.setTag(null);
        this.labelText.setTag(null);
        this.recordsButton.setTag(null);
        // Slots 0 and 1, the card and the inner layout, stay private here and are not passed to
        // the base class.
        this.cardView = (MaterialCardView) bindings[0];
        this.cardView.setTag(null);
        this.rootLayout = (ShellConstraintLayout) bindings[1];
        this.rootLayout.setTag(null);
        this.tagText.setTag(null);
        this.totalText.setTag(null);
        this.balanceText.setTag(null);
        this.footerText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new ClickHandler(this, 3);
        mCallback3 = new ClickHandler(this, 1);
        mCallback4 = new ClickHandler(this, 2);
        // Invalidate all
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A presenter-only change still counts as pending here, even though it redraws
            // nothing.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces rather than ORs, so 0x4 alone makes the next executeBindings() reload item values and attach
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Example: construction ends with this call, so the flags become 0x4. Because 0x4 &
            // 0x5 = 4, the first pass fills every view with defaults if no item has been set yet.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is registered and this is never asked to
        // react.
        return false;
    }


    /**
     * Only BR.item and BR.presenter are accepted. Any other id returns false, so the caller
     * can tell the variable is not part of this layout.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (BR.item == variableId) {
                setItem((DebtModel) variable);
            }
            else if (BR.presenter == variableId) {
                setPresenter((DebtViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Flag 0x1 makes the next executeBindings() rebind every text and the progress bar.
     */
    public void setItem(DebtModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding hear of the change first. requestRebind then schedules
        // executeBindings instead of running it at once.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * Flag 0x2 is outside the 0x5 mask in executeBindings(), so a new presenter redraws nothing and only changes
     * where later clicks go.
     */
    public void setPresenter(DebtViewModel Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }


    @Override
    public final void onClick(int callbackArg, android.view.View callbackArg_0) {
        // Case 1 is the inner layout, case 2 the edit button and case 3 the records button,
        // matching the listeners attached in executeBindings.
        switch(callbackArg) {
            case 1: {
                // item
                DebtModel item = mItem;
                // presenter
                DebtViewModel presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                // A tap with no presenter does nothing. The item, even if null, goes to the
                // presenter unchanged.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.addRecord(item);
                }
                break;
            }
            case 2: {
                // presenter
                DebtViewModel presenter = mPresenter;
                // item
                DebtModel item = mItem;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.editDebt(item);
                }
                break;
            }
            case 3: {
                // presenter
                DebtViewModel presenter = mPresenter;
                // item
                DebtModel item = mItem;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.openDebt(item);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step lets a setter that runs mid-pass either
        // be included now or leave its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // item
        DebtModel item = mItem;
        // item.getType()
        int itemType = 0;
        // item.getDueDate()
        String itemDueDate = null;
        // item.getRepaid()
        float itemRepaid = 0;
        // item.getBalance()
        float itemBalance = 0;
        // item.getAmount()
        float itemAmount = 0;
        // item.getDate()
        String itemDate = null;
        // item.getContactName()
        String itemContactName = null;

        // Example: setItem followed by setPresenter before a frame gives 0x3. Since 0x3 & 0x5 = 1,
        // the values reload, while 0x3 & 0x4 = 0 leaves the listeners as they were.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item the seven locals keep 0 or null, and those defaults are what
                // the views receive.
                if (item != null) {
                    // read item.getType()
                    itemType = item.getType();
                    // read item.getDueDate()
                    itemDueDate = item.getDueDate();
                    // read item.getRepaid()
                    itemRepaid = item.getRepaid();
                    // read item.getBalance()
                    itemBalance = item.getBalance();
                    // read item.getAmount()
                    itemAmount = item.getAmount();
                    // read item.getDate()
                    itemDate = item.getDate();
                    // read item.getContactName()
                    itemContactName = item.getContactName();
                }
        }
        // Listeners are set only when 0x4 is present, so the invalidateAll at construction
        // attaches them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.editButton.setOnClickListener(mCallback4);
            this.recordsButton.setOnClickListener(mCallback5);
            this.rootLayout.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The progress bar and the tag text receive the whole item, which may be null, rather
            // than one of the values read above.
            DebtBinding.setDebtProgress(this.progressBar, item);
            // titleText, totalText and footerText all go through the same amount adapter, showing
            // the balance, the repaid sum and the amount.
            DebtBinding.setAmountText(this.titleText, itemBalance);
            TextViewBindingAdapter.setText(this.subtitleText, itemContactName);
            TextViewBindingAdapter.setText(this.amountText, itemDate);
            DueDateBinding.setLabelForType(this.categoryText, itemType);
            // itemDueDate feeds two views: labelText shows it as it is, and balanceText gets it
            // through DueDateBinding.setDueDateText.
            TextViewBindingAdapter.setText(this.labelText, itemDueDate);
            DebtBinding.setDebtPercentText(this.tagText, item);
            DebtBinding.setAmountText(this.totalText, itemRepaid);
            DueDateBinding.setDueDateText(this.balanceText, itemDueDate);
            DebtBinding.setAmountText(this.footerText, itemAmount);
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
