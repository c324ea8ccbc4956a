/*
 * Concrete binding whose view fields and viewModel are inherited from ShellBindingBase.
 * mapBindings fills seven slots, and the constructor casts them into the base, clears four binding
 * tags, creates three click listeners with source ids 1 to 3 and invalidates. Dirty flags guarded
 * by synchronized(this) track pending work. executeBindings attaches the listeners to actionImage,
 * actionButton and actionText only while bit 2 is set. onClick then forwards to the current
 * ExpenseViewModel's close, rate or write handler when a model is present.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellImageView;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.BR;

import callback.ClickHandler;
import app.viewmodel.ExpenseViewModel;

public class SummaryCardBinding extends ShellBindingBase implements ClickHandler.ClickCallback {

    /**
     * Source id 1, attached to actionImage, which runs onCloseClick.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener1;
    /**
     * Source id 2, attached to actionButton, which runs onRateClick.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener2;
    /**
     * Source id 3, attached to actionText, which runs onWriteClick.
     */
    @Nullable
    private final android.view.View.OnClickListener clickListener3;
    /**
     * Null because no layouts are included.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps three ids to slots 4 to 6; slots 0 to 3 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    // 0x1: view model changed, 0x2: click listeners still to be attached
    private long dirtyFlags;

    /**
     * mapBindings scans the root into seven slots, which the private constructor then casts.
     */
    public SummaryCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    /** Initializes the summary card bindings. */
    private SummaryCardBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // Slots 1 and 4 become ShellImageView, 0 ShellConstraintLayout, 2 MaterialButton, and 3, 5
        // and 6 ShellTextView. A mismatch throws ClassCastException.
        super(bindingComponent, root, 0, (ShellImageView) views[1], (ShellConstraintLayout) views[0], (ShellImageView) views[4],
                (ShellTextView) views[6], (ShellTextView) views[5], (MaterialButton) views[2],
                (ShellTextView) views[3]);
        // Replaced by invalidateAll before the constructor returns.
        dirtyFlags = -1L;
        // Clears the binding tags on the four views that were found through them.
        actionImage.setTag(null);
        rootLayout.setTag(null);
        actionButton.setTag(null);
        actionText.setTag(null);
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
            // Overwrites any earlier bits with the listener bit alone.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings clears the flags.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // Null passes the cast; any non-ExpenseViewModel throws ClassCastException.
            setViewModel((ExpenseViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    public void setViewModel(@Nullable ExpenseViewModel viewModel) {
        // Assigned before flagging, so clicks after this call reach the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        // Notifies observers of BR.viewModel even when the same model is set again.
        notifyPropertyChanged(BR.viewModel);
        // Requests a rebind, though executeBindings acts only on bit 2.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            // Reads and clears together under the lock, so concurrent flag changes are kept for
            // the next pass.
            dirty = dirtyFlags;
            dirtyFlags = 0;
        }
        // Example: construction leaves 2, so the listeners are attached on the first pass. A later
        // setViewModel yields 1, and 1 & 2 is 0, so this block is skipped.
        if ((dirty & 2) != 0) {
            actionImage.setOnClickListener(clickListener1);
            actionButton.setOnClickListener(clickListener2);
            actionText.setOnClickListener(clickListener3);
        }
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // The model is read per click, so with no model set, clicks do nothing.
        switch (sourceId) {
            case 1:
                if (viewModel != null) viewModel.onCloseClick();
                break;
            case 2:
                if (viewModel != null) viewModel.onRateClick();
                break;
            case 3:
                if (viewModel != null) viewModel.onWriteClick();
                break;
            default:
                break;
        }
    }

    static {
        // No included layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the casts in the private constructor.
        sViewsWithIds.put(R.id.feedbackIcon, 4);
        sViewsWithIds.put(R.id.feedbackMessage, 5);
        sViewsWithIds.put(R.id.feedbackTitle, 6);
    }
}
