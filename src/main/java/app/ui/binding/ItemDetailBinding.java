/*
 * Concrete binding for the card. mapBindings collects eleven views into an array, the constructor
 * casts them into ItemCardBinding's fields, and three click listeners are created with source ids
 * 1, 2 and 3. A long of dirty flags, guarded by synchronized(this), records pending work.
 * invalidateAll and setViewModel set bits and request a rebind; executeBindings snapshots the bits
 * and clears them. Only the listener bit causes work: it attaches the listeners to three views,
 * whose clicks reach the current model's rate-now, send-feedback or not-now handler.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.BR;

import callback.ClickHandler;
import app.viewmodel.ExpenseViewModel;

public class ItemDetailBinding extends ItemCardBinding implements ClickHandler.ClickCallback {

    /**
     * Null because the layout has no included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots 4 to 10. Slots 0 to 3 are filled from binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created with source id 1 (onRateNowClick) and attached to dividerView.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener1;
    /**
     * Created with source id 2 (onSendFeedbackClick) and attached to spacerView.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    /**
     * Created with source id 3 (onNotNowClick) and attached to footerDivider.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener3;
    // 0x1: view model changed, 0x2: click listeners still to be attached
    private long dirtyFlags;

    /**
     * mapBindings fills an 11-slot array from the root before the private constructor casts it.
     */
    public ItemDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    /** Initializes the detail item card bindings. */
    private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Slots: 0 rootLayout, 1 dividerView, 2 spacerView, 3 footerDivider, 4 captionView, 5
        // iconView, 6 actionIcon, 7 badgeIcon, 8 titleView, 9 amountView, 10 subtitleView. A slot
        // holding another type throws ClassCastException.
        super(bindingComponent, root, 0,
                (ShellTextView) views[8], (ShellConstraintLayout) views[0], (ShellImageView) views[5],
                (android.view.View) views[1], (ShellTextView) views[10], (ShellTextView) views[9],
                (ShellImageView) views[6], (android.view.View) views[2], (ShellTextView) views[4],
                (android.view.View) views[3], (ShellImageView) views[7]);
        // Sets every bit, but invalidateAll below replaces the value with 2 before the constructor
        // returns.
        dirtyFlags = -1L;
        // Clears the binding tags that mapBindings used to find these four views.
        rootLayout.setTag(null);
        dividerView.setTag(null);
        spacerView.setTag(null);
        footerDivider.setTag(null);
        // Tags the root with this binding so it can be found from the view later.
        setRootTag(root);
        // Source ids 1 to 3 must match the cases in onClick.
        clickListener3 = new ClickHandler(this, 3);
        clickListener1 = new ClickHandler(this, 1);
        clickListener2 = new ClickHandler(this, 2);
        // Runs after the listeners exist, so the first executeBindings can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so only the listener bit stays pending.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings clears the flags.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // The cast lets null through and throws ClassCastException for any other type.
            setViewModel((ExpenseViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the count is 0, so no field change triggers a
        // rebind.
        return false;
    }

    @Override
    public void setViewModel(@Nullable ExpenseViewModel viewModel) {
        // Stored before the flag is set, so any click afterward uses the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        // Notifies observers of BR.viewModel even when the same model is set again.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Snapshot and clear under the lock. Bits set by another thread after this land in the
            // next pass.
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // Example: after construction dirty is 2, so the listeners are attached once. A later
        // setViewModel leaves dirty at 1, and 1 & 2 is 0, so nothing is reattached.
        if ((dirty & 2) != 0) {
            dividerView.setOnClickListener(clickListener1);
            spacerView.setOnClickListener(clickListener2);
            footerDivider.setOnClickListener(clickListener3);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // viewModel is read at click time. A null model turns each click into a no-op, and a
        // replaced model takes effect without a rebind.
        switch (sourceId) {
            case 1:
                if (viewModel != null) viewModel.onRateNowClick();
                break;
            case 2:
                if (viewModel != null) viewModel.onSendFeedbackClick();
                break;
            case 3:
                if (viewModel != null) viewModel.onNotNowClick();
                break;
            // Unknown source ids are ignored.
            default:
                break;
        }
    }

    static {
        // No included layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must agree with the casts in the private constructor.
        sViewsWithIds.put(R.id.rateCaption, 4);
        sViewsWithIds.put(R.id.rateIcon, 5);
        sViewsWithIds.put(R.id.rateAction, 6);
        sViewsWithIds.put(R.id.rateBadge, 7);
        sViewsWithIds.put(R.id.rateTitle, 8);
        sViewsWithIds.put(R.id.rateAmount, 9);
        sViewsWithIds.put(R.id.rateSubtitle, 10);
    }
}
