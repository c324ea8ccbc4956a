/*
 * Binds a DebtViewModel to a list screen. The view model's adapter goes to the recycler view, its
 * empty flag shows or hides two text views, and its loading flag drives the progress bar.
 * setViewModel, invalidateAll and LiveData changes reported through onFieldChange set bits in
 * dirtyFlags. executeBindings clears those bits under the lock and updates only the views whose
 * masks match. Only the empty and loading values are observed; the adapter is read again only when
 * the view model is replaced or all bindings are invalidated.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import app.binding.DebtBinding;
import app.debt.DebtViewModel;
import adapter.ListItemsSource;

import com.veldebex.daily.expense.BR;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellTextView;

public class ListItemBinding extends ListScreenBinding {

  @Nullable
  private static final IncludedLayouts includes;
  @Nullable
  private static final SparseIntArray viewsWithIds;
  @NonNull
  private final ShellConstraintLayout rootLayout;
  @NonNull
  private final ShellTextView emptyText;
  /**
   * Starts with all bits set, then invalidateAll in the constructor overwrites it with 0x8.
   */
  private long dirtyFlags = 0xffffffffffffffffL;

  public ListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: 0 root, 1 recycler view, 2 progress bar, 3 title text and 4 empty text, matching
    // the casts below.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
  }

  private ListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 2 LiveData slots: 0 for isEmpty and 1 for the loading status.
    super(bindingComponent, root, 2,
        (com.cynovia.view.widgets.ShellRecyclerView) bindings[1],
        (com.cynovia.view.widgets.ShellTextView) bindings[3],
        (ProgressBar) bindings[2]);
    this.recyclerView.setTag(null);
    this.titleText.setTag(null);
    this.rootLayout = (com.cynovia.view.widgets.ShellConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.emptyText = (com.cynovia.view.widgets.ShellTextView) bindings[4];
    this.emptyText.setTag(null);
    this.progressBar.setTag(null);
    setRootTag(root);
    // resolve all bindings
    invalidateAll();
  }

  static {
    // With no included layouts and no ID table, mapBindings fills all five slots without an ID
    // map.
    includes = null;
    viewsWithIds = null;
  }

  /**
   * Marks bit 0 only when the isEmpty LiveData reports BR._all; any other field ID returns false.
   */
  private boolean onChangeBit1(MutableLiveData<Boolean> viewModelIsEmpty, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBit2(MutableLiveData<Boolean> viewModelIsLoading, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeBit1((MutableLiveData<Boolean>) object, fieldId);
      case 1:
        return onChangeBit2((MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((DebtViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable DebtViewModel ViewModel) {
    // Bit 2 (0x4) is part of every mask below, so a new view model rereads isEmpty, the loading
    // status and the adapter.
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the bits under the lock, so changes made during the pass stay pending for
    // the next one.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    DebtViewModel viewModel = this.viewModel;
    int viewModelIsEmptyFooterVisible = 0;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsLoading = null;
    androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsEmpty = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading = false;
    ListItemsSource viewModelAdapter = null;
    java.lang.Boolean viewModelIsLoadingGetValue1 = null;
    java.lang.Boolean viewModelIsEmptyGetValue1 = null;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsEmpty = false;

    if ((dirtyFlags & 0xf) != 0) {



        // 0xd is isEmpty (bit 0), viewModel (bit 2) and invalidateAll (bit 3). A null or false
        // value gives GONE and true gives VISIBLE, applied to both titleText and emptyText.
        if ((dirtyFlags & 0xd) != 0) {
            if (viewModel != null) {
                // read viewModel.isEmpty
                viewModelIsEmpty = viewModel.isEmpty();
            }
            updateLiveDataRegistration(0, viewModelIsEmpty);


            if (viewModelIsEmpty != null) {
                // read viewModel.isEmpty.getValue()
                viewModelIsEmptyGetValue1 = viewModelIsEmpty.getValue();
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isEmpty.getValue())
            androidxDatabindingViewDataBindingSafeUnboxViewModelIsEmpty = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEmptyGetValue1);
            if((dirtyFlags & 0xd) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isEmpty.getValue()) ? View.VISIBLE : View.GONE
            viewModelIsEmptyFooterVisible = (androidxDatabindingViewDataBindingSafeUnboxViewModelIsEmpty) ? (View.VISIBLE) : (View.GONE);
        }
          // 0xe uses bit 1 instead of bit 0; the loading value is unboxed with null read as false
          // and handed on as a plain boolean.
          if ((dirtyFlags & 0xe) != 0) {

                if (viewModel != null) {
                    // read viewModel.isLoading
                    viewModelIsLoading = viewModel.getLoadingStatus();
                }
                updateLiveDataRegistration(1, viewModelIsLoading);


                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading.getValue()
                    viewModelIsLoadingGetValue1 = viewModelIsLoading.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingGetValue1);
            }
            // 0xc is bits 2 and 3 only. The adapter is not a LiveData, so later changes to it are
            // not observed, and it is fetched again only on setViewModel or invalidateAll.
            if ((dirtyFlags & 0xc) != 0) {

                if (viewModel != null) {
                    // read viewModel.adapter
                    viewModelAdapter = viewModel.getAdapter();
                }
            }
        }
      if ((dirtyFlags & 0xc) != 0) {

            // A null view model passes a null adapter.
            DebtBinding.setRecyclerAdapter(this.recyclerView, viewModelAdapter);
        }
      if ((dirtyFlags & 0xd) != 0) {

            this.titleText.setVisibility(viewModelIsEmptyFooterVisible);
            this.emptyText.setVisibility(viewModelIsEmptyFooterVisible);
        }
      if ((dirtyFlags & 0xe) != 0) {

            DebtBinding.setProgressVisible(this.progressBar, androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoading);
        }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 3 is in every mask, so one pass refreshes all three groups of views.
      dirtyFlags = 0x8L;
    }
    requestRebind();
  }
    /* flag bit 0 for viewModel.isEmpty */
    /* flag bit 1 for viewModel.isLoading */
    /* flag bit 2 for viewModel */
    /* flag bit 3 for invalidateAll() */
    /* flag bit 4 for viewModel.isEmpty.getValue() being false */
    /* flag bit 5 for viewModel.isEmpty.getValue() being true */
}
