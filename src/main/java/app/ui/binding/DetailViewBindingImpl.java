/*
 * Binds a detail layout to a DebtListViewModel, keeping the views in step with its empty, loading
 * and selected-item LiveData values and its list adapter, and routing three button clicks to it.
 * Changes arrive through setViewModel, invalidateAll or onFieldChange, and each of these only sets
 * bits in dirtyFlags under the object lock and asks for a rebind. executeBindings later takes and
 * clears those bits, reads just the view-model properties whose bits are set, and re-registers the
 * LiveData it observes in slots 0 to 2. It then updates only the views those bits touch.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellTextView;
import com.veldebex.daily.expense.BR;

import account.model.FloatPair;
import app.binding.DebtBinding;
import app.debt.DebtListViewModel;
import app.list.ListData;
import callback.ClickHandler;

/**
 * Changes are kept as bits in dirtyFlags, listed in the flag mapping at the end, and applied
 * together in executeBindings().
 */
public class DetailViewBindingImpl extends DetailViewBinding implements ClickHandler.ClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than by binding tag, mapped to their slot in the 16-slot
     * bindings array; slot 14 becomes overlayView and slot 15 becomes noteText.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 14);
        sViewsWithIds.put(R.id.screenTitle, 15);
    }
    // views
    private final ShellConstraintLayout mboundView0;
    /**
     * Slot 13 has no public field; only its visibility is driven, together with dateText, by the
     * empty state.
     */
    private final ShellTextView mboundView13;
    // click listeners
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Each ClickHandler is built with the number that onClick switches on: 1 for editButton, 2 for
     * deleteButton, 3 for fabAction, as wired in executeBindings.
     */
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    public DetailViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and fills an array of 16 view slots, using
        // sViewsWithIds for the views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DetailViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 reserves the three LiveData observer slots used by
        // updateLiveDataRegistration. Each array slot is cast to the type its parameter expects,
        // so a layout whose view at that slot has another type fails here with a
        // ClassCastException.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[14]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (android.view.View) bindings[3]
            , (com.cynovia.view.widgets.ShellRecyclerView) bindings[9]
            , (android.view.View) bindings[4]
            , (com.cynovia.view.widgets.ShellTextView) bindings[5]
            , (com.cynovia.view.widgets.ShellTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (com.cynovia.view.widgets.ShellTextView) bindings[12]
            , (com.cynovia.view.widgets.ShellTextView) bindings[15]
            , (android.widget.ProgressBar) bindings[10]
            , (com.cynovia.view.widgets.ShellTextView) bindings[7]
            , (com.cynovia.view.widgets.ShellTextView) bindings[8]
            );
        // Clears the tags the layout used to mark bound views; overlayView and noteText, found by
        // id, are not cleared.
        this.fabAction.setTag(null);
        this.editButton.setTag(null);
        this.cardDivider.setTag(null);
        this.itemsList.setTag(null);
        this.separatorView.setTag(null);
        this.titleText.setTag(null);
        this.amountText.setTag(null);
        this.deleteButton.setTag(null);
        this.dateText.setTag(null);
        this.mboundView0 = (com.cynovia.view.widgets.ShellConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (com.cynovia.view.widgets.ShellTextView) bindings[13];
        this.mboundView13.setTag(null);
        this.progressBar.setTag(null);
        this.labelText.setTag(null);
        this.valueText.setTag(null);
        // Stores this binding on the root view so it can be fetched from the view later.
        setRootTag(root);
        // listeners
        mCallback2 = new ClickHandler(this, 2);
        mCallback3 = new ClickHandler(this, 3);
        mCallback1 = new ClickHandler(this, 1);
        // Runs after the listeners exist, because the 0x10 pass in executeBindings() attaches them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero means some change has not yet been applied; read under the same lock that
            // every writer uses.
            return dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, dropping any pending bits; nothing is lost because the single
        // bit covers them all.
        synchronized(this) {
            // 0x10 is part of every mask in executeBindings(), so this one bit forces listener attachment and
            // all value reads.
            dirtyFlags = 0x10L;
        }
        // Schedules executeBindings instead of running it at once, so several changes made before
        // it runs are applied in one pass.
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot is the one passed to updateLiveDataRegistration in executeBindings(): 0 is getEmpty(), 1 is getLoading(), 2 is
        // getSelectedItem(). Any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeEmpty(((androidx.lifecycle.MutableLiveData) object), fieldId);
            case 1 :
                return onChangeLoading(((androidx.lifecycle.MutableLiveData) object), fieldId);
            case 2 :
                return onChangeSelectedItem(((androidx.lifecycle.MutableLiveData) object), fieldId);
        }
        return false;
    }
    /**
     * Handles slot 0, the getEmpty() value, and sets 0x1. Only BR._all
     * counts as a change.
     */
    private boolean onChangeEmpty(androidx.lifecycle.MutableLiveData empty, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, the getLoading() value: sets 0x2 on BR._all only, so executeBindings refreshes just
     * the progress bar.
     */
    private boolean onChangeLoading(androidx.lifecycle.MutableLiveData loading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, the getSelectedItem() value: sets 0x4 on BR._all only, which re-reads the pair and
     * rewrites amountText and valueText.
     */
    private boolean onChangeSelectedItem(androidx.lifecycle.MutableLiveData selectedItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts only BR.viewModel and returns false for any other id without touching state; a
        // value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((app.debt.DebtListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(app.debt.DebtListViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x8 is in every value mask in executeBindings(), so a new view model re-reads all four properties.
            // Listeners are not re-attached; they read this.viewModel on each click.
            dirtyFlags |= 0x8L;
        }
        // Tells observers of this binding's own properties that viewModel changed, then schedules
        // the rebind.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // An unknown sourceId falls through the switch and does nothing; with no view model set,
        // each click is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                app.debt.DebtListViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.triggerAdd();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                app.debt.DebtListViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.triggerDelete();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                app.debt.DebtListViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    viewModel.triggerWarning();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the bits and clears them under the lock, so a change that lands
        // while the views are being updated sets fresh bits and causes another pass instead of
        // being lost. For example, a loading change alone gives 0x2: only the 0x1a block reads
        // getLoading() and only the progress bar is updated.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        DebtListViewModel viewModel = this.viewModel;
        // visibility of the views shown while the list has content
        int contentVisibility = 0;
        // visibility of the views shown while the list is empty
        int emptyVisibility = 0;
        // Defaults used when the view model or a LiveData value is null: not loading, no adapter,
        // both amounts 0f.
        boolean viewModelLoading = false;
        ListData viewModelAdapter = null;
        FloatPair viewModelSelectedItem = null;
        float selectedItemFirst = 0f;
        float selectedItemSecond = 0f;

        if ((dirtyFlags & 0x1fL) != 0) {

                if ((dirtyFlags & 0x19L) != 0) {

                        // read viewModel.isEmpty()
                        androidx.lifecycle.LiveData viewModelEmpty = (viewModel != null) ? viewModel.isEmpty() : null;
                        // Observes the LiveData in slot 0 in place of whatever was registered
                        // there before; a null view model gives null, which stops observing that
                        // slot.
                        updateLiveDataRegistration(0, viewModelEmpty);
                        // safeUnbox turns a null Boolean into false, so a missing view model or
                        // unset value is treated as not empty.
                        boolean empty = safeUnbox((viewModelEmpty != null) ? (java.lang.Boolean) viewModelEmpty.getValue() : null);
                        if ((dirtyFlags & 0x19L) != 0) {
                            if (empty) {
                                    dirtyFlags |= 0x140L;
                            }
                            else {
                                    dirtyFlags |= 0xa0L;
                            }
                        }
                        // Example: empty true gives contentVisibility GONE and emptyVisibility
                        // VISIBLE; false gives the reverse.
                        contentVisibility = empty ? android.view.View.GONE : android.view.View.VISIBLE;
                        emptyVisibility = empty ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                if ((dirtyFlags & 0x1aL) != 0) {

                        // read viewModel.getLoading()
                        androidx.lifecycle.LiveData viewModelLoadingLive = (viewModel != null) ? viewModel.getLoading() : null;
                        // Slot 1 holds the loading LiveData; a null value unboxes to false.
                        updateLiveDataRegistration(1, viewModelLoadingLive);
                        viewModelLoading = safeUnbox((viewModelLoadingLive != null) ? (java.lang.Boolean) viewModelLoadingLive.getValue() : null);
                }
                // The adapter is a plain getter, not LiveData, so no slot is registered and a new
                // adapter is picked up only when the view model is replaced or everything is
                // invalidated.
                if ((dirtyFlags & 0x18L) != 0 && viewModel != null) {

                        // read viewModel.getAdapter()
                        viewModelAdapter = viewModel.getAdapter();
                }
                if ((dirtyFlags & 0x1cL) != 0) {

                        // read viewModel.getSelectedItem()
                        androidx.lifecycle.LiveData viewModelSelectedItemLive = (viewModel != null) ? viewModel.getSelectedItem() : null;
                        updateLiveDataRegistration(2, viewModelSelectedItemLive);
                        // Either a null LiveData or a null value leaves both amounts at 0f, so
                        // both text views are still written, with 0.
                        if (viewModelSelectedItemLive != null) {
                            viewModelSelectedItem = (FloatPair) viewModelSelectedItemLive.getValue();
                        }
                        if (viewModelSelectedItem != null) {
                            selectedItemFirst = viewModelSelectedItem.getFirst();
                            selectedItemSecond = viewModelSelectedItem.getSecond();
                        }
                }
        }
        // Listeners go on only when 0x10 is set, so this runs after invalidateAll and not after
        // value changes alone.
        if ((dirtyFlags & 0x10L) != 0) {

            this.fabAction.setOnClickListener(mCallback3);
            this.editButton.setOnClickListener(mCallback1);
            this.deleteButton.setOnClickListener(mCallback2);
        }
        // dateText and the slot-13 view follow the empty state, while the other six follow its
        // inverse.
        if ((dirtyFlags & 0x19L) != 0) {

            this.cardDivider.setVisibility(contentVisibility);
            this.separatorView.setVisibility(contentVisibility);
            this.titleText.setVisibility(contentVisibility);
            this.amountText.setVisibility(contentVisibility);
            this.dateText.setVisibility(emptyVisibility);
            this.mboundView13.setVisibility(emptyVisibility);
            this.labelText.setVisibility(contentVisibility);
            this.valueText.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Receives null when there is no view model.
            DebtBinding.setRecyclerAdapter(this.itemsList, viewModelAdapter);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // The pair's second value goes to amountText and its first to valueText; a selected
            // pair of (3f, 7f) writes 7f to amountText and 3f to valueText.
            DebtBinding.setAmountText(this.amountText, selectedItemSecond);
            DebtBinding.setAmountText(this.valueText, selectedItemFirst);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            DebtBinding.setProgressVisible(this.progressBar, viewModelLoading);
        }
    }
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isEmpty()
        flag 1 (0x2L): viewModel.getLoading()
        flag 2 (0x4L): viewModel.getSelectedItem()
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
        flag 5 (0x20L), flag 7 (0x80L): viewModel.isEmpty() value is false
        flag 6 (0x40L), flag 8 (0x100L): viewModel.isEmpty() value is true
    flag mapping end*/
}
