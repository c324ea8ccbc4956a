/*
 * Keeps a form's views in step with a DashboardViewModel: LiveData values from the view model are
 * pushed into several views, and four click listeners route taps back to view model methods. Each
 * observed source or event sets one bit in dirtyFlags. executeBindings takes and clears those bits
 * under the lock and refreshes only the views whose masks overlap them. setViewModel and
 * invalidateAll set a bit and request a rebind, and onFieldChange sets a bit when a registered
 * LiveData changes. The view references live in ItemEntryBinding and are filled by the constructor
 * from the array mapBindings returns.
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

import app.binding.ViewBindings;
import app.binding.AccountBinding;
import callback.ClickHandler;
import app.summary.DashboardViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.veldebex.daily.expense.BR;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;

/**
 * Also acts as the target of its own ClickHandler instances, so each listener reports back here
 * through onClick with the number it was built with.
 */
public class ExpenseFormBinding extends ItemEntryBinding implements ClickHandler.ClickCallback {

  /**
   * Stays null, so mapBindings processes no included layouts.
   */
  @Nullable
  private static final IncludedLayouts includes;
  /**
   * Maps nine layout IDs to bindings array slots 9 to 17; the other slots, 0 for the root and 1 to
   * 8, are located by mapBindings without this table.
   */
  @Nullable
  private static final SparseIntArray viewsWithIds;
  @NonNull
  private final ShellConstraintLayout rootLayout;
  /**
   * The four listeners are created once and attached only in the invalidateAll pass, so rebinding
   * never replaces them.
   */
  @NonNull
  private final View.OnClickListener clickListenerFour;
  @NonNull
  private final View.OnClickListener clickListenerTwo;
  @NonNull
  private final View.OnClickListener clickListenerThree;
  @NonNull
  private final View.OnClickListener clickListenerOne;
  /**
   * Starts with every bit set, but invalidateAll at the end of the constructor overwrites it with
   * 0x80.
   */
  private long dirtyFlags = -1L;

  public ExpenseFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 18 is the size of the bindings array: slot 0 for the root plus slots 1 to 17 read by the
    // private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
  }

  private ExpenseFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 6 is the number of LiveData slots and matches the registration indices 0 to 5 used by
    // executeBindings and onFieldChange. Each cast must match the view's class in the layout, or
    // construction fails with ClassCastException.
    super(bindingComponent, root, 6,
        (View) bindings[9], (androidx.appcompat.widget.AppCompatImageButton) bindings[1],
        (com.google.android.material.button.MaterialButton) bindings[6],
        (com.google.android.material.button.MaterialButton) bindings[2],
        (View) bindings[14], (com.cynovia.view.widgets.ShellTextView) bindings[12],
        (com.cynovia.view.widgets.ShellTextView) bindings[11],
        (com.veldebex.daily.expense.widget.ChipChoiceGroup) bindings[4],
        (com.cynovia.view.widgets.ShellTextView) bindings[16],
        (com.cynovia.view.widgets.ShellTextView) bindings[15],
        (com.cynovia.view.widgets.ShellTextView) bindings[5],
        (com.cynovia.view.widgets.ShellTextView) bindings[17],
        (com.cynovia.view.widgets.ShellTextView) bindings[10],
        (com.cynovia.view.widgets.ShellTextView) bindings[13],
        (com.cynovia.view.widgets.ShellTextView) bindings[3], (ProgressBar) bindings[8],
        (com.google.android.material.button.MaterialButton) bindings[7]);
    // mapBindings has already resolved every slot before this constructor runs, so clearing these
    // tags cannot affect the lookup.
    this.deleteButton.setTag(null);
    this.editButton.setTag(null);
    this.saveButton.setTag(null);
    this.categoryChips.setTag(null);
    this.noteText.setTag(null);
    this.counterText.setTag(null);
    // Slot 0 is the layout root; it is kept here and not in the superclass.
    this.rootLayout = (com.cynovia.view.widgets.ShellConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.progressBar.setTag(null);
    this.confirmButton.setTag(null);
    // Records this binding on the root view so the binding can be found again from that view.
    setRootTag(root);
    // listeners
    this.clickListenerFour = new ClickHandler(this, 4);
    this.clickListenerTwo = new ClickHandler(this, 2);
    this.clickListenerThree = new ClickHandler(this, 3);
    this.clickListenerOne = new ClickHandler(this, 1);
    // resolve all bindings
    invalidateAll();
  }

  static {
    includes = null;
    // The IDs listed here fill slots 9 to 17 of the array built in the public constructor.
    viewsWithIds = new SparseIntArray();
    viewsWithIds.put(R.id.input_group, 9);
    viewsWithIds.put(R.id.layout_label_group, 10);
    viewsWithIds.put(R.id.label_amount, 11);
    viewsWithIds.put(R.id.label_date, 12);
    viewsWithIds.put(R.id.layout_note_group, 13);
    viewsWithIds.put(R.id.label_helper_context, 14);
    viewsWithIds.put(R.id.label_counter, 15);
    viewsWithIds.put(R.id.label_category, 16);
    viewsWithIds.put(R.id.label_note, 17);
  }

  /**
   * Each onChangeBit method marks one LiveData's bit. Only BR._all, the field ID a LiveData change
   * reports, counts; any other ID returns false, so no rebind follows.
   */
  private boolean onChangeBit1(MutableLiveData<Integer> viewModelIconRes, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBit4(MutableLiveData<String> viewModelBalanceText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBit2(MutableLiveData<Integer> viewModelSelectedTab, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBit16(MutableLiveData<String> viewModelHeaderText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBit8(MutableLiveData<String> viewModelSummaryText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeBit32(MutableLiveData<String> viewModelDetailText, int fieldId) {
    if (fieldId == BR._all) {
      synchronized (this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeBit1((MutableLiveData<Integer>) object, fieldId);
      case 1:
        return onChangeBit2((MutableLiveData<Integer>) object, fieldId);
      case 2:
        return onChangeBit4((MutableLiveData<String>) object, fieldId);
      case 3:
        return onChangeBit8((MutableLiveData<String>) object, fieldId);
      case 4:
        return onChangeBit16((MutableLiveData<String>) object, fieldId);
      case 5:
        return onChangeBit32((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (BR.viewModel == variableId) {
      setViewModel((DashboardViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable DashboardViewModel ViewModel) {
    // Sets bit 6, and every data mask in executeBindings includes 0x40, so a new view model makes
    // all six LiveData reads rerun and re-register. With a null view model the reads yield null
    // and the views receive null or default values.
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x40L;
    }
    // notifyPropertyChanged lets observers of BR.viewModel react, and requestRebind schedules
    // executeBindings.
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  public final void onClick(int callbackId, View viewArg) {
    switch (callbackId) {
      case 1: {
        // localize variables for thread safety
        // viewModel
        DashboardViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;



        viewModelJavaLangObjectNull2 = (viewModel) != (null);
        if (viewModelJavaLangObjectNull2) {




          viewModel.onAddClicked();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;
        // viewModel
        DashboardViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull2 = (viewModel) != (null);
        if (viewModelJavaLangObjectNull2) {




          // Only this callback passes the tapped view on to the view model.
          viewModel.onModeClicked(viewArg);
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;
        // viewModel
        DashboardViewModel viewModel = this.viewModel;


        viewModelJavaLangObjectNull2 = (viewModel) != (null);
        if (viewModelJavaLangObjectNull2) {




          viewModel.triggerRefresh();
        }
        break;
      }
      case 4: {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull2 = false;
        // viewModel
        DashboardViewModel viewModel = this.viewModel;



        viewModelJavaLangObjectNull2 = (viewModel) != (null);
        if (viewModelJavaLangObjectNull2) {




          viewModel.onSettingsClicked();
        }
        break;
      }
    }
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the pending bits in one synchronized step, so a change that arrives during
    // this pass sets fresh bits and stays pending for the next pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    int viewModelSelectedTabAndroidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab = 0;
    int viewModelIconResAndroidxDatabindingViewDataBindingSafeUnboxViewModelIconRes = 0;
    boolean androidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab = false;
    java.lang.String viewModelSummaryText = null;
    java.lang.String viewModelHeaderText = null;
    DashboardViewModel viewModel = this.viewModel;
    java.lang.Integer viewModelIconResGetValue = null;
    java.lang.String viewModelBalanceText = null;
    java.lang.Integer viewModelSelectedTabGetValue = null;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelIconRes1 = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelHeaderText1 = null;
    androidx.lifecycle.LiveData<java.lang.Integer> viewModelSelectedTab1 = null;
    int viewModelSelectedTabUiVISIBLEViewModelSelectedTabUiINVISIBLEViewModelSelectedTabAndroidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab = 0;
    java.lang.String viewModelDetailText = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelSummaryText1 = null;
    androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDetailText1 = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelBalanceText1 = null;

    // 0xff covers bits 0 to 7, which are all the sources that can require reading the view model.
    if ((dirtyFlags & 0xff) != 0) {



        // 0xc5 joins iconRes (bit 0), balanceText (bit 2), viewModel (bit 6) and invalidateAll
        // (bit 7). Both LiveData are read and registered together, so a change to either one
        // rereads both.
        if ((dirtyFlags & 0xc5) != 0) {
              if (viewModel != null) {
                  // read viewModel.iconRes
                  viewModelIconRes1 = viewModel.getIconRes();
                  // read viewModel.balanceText
                  viewModelBalanceText1 = viewModel.getBalanceText();
              }
              // Registering on every pass keeps the observed LiveData matched to the current view
              // model; passing null when the view model is null drops the old observation in that
              // slot.
              updateLiveDataRegistration(0, viewModelIconRes1);
              updateLiveDataRegistration(2, viewModelBalanceText1);


              if (viewModelIconRes1 != null) {
                  // read viewModel.iconRes.getValue()
                  viewModelIconResGetValue = viewModelIconRes1.getValue();
              }
              if (viewModelBalanceText1 != null) {
                  // read viewModel.balanceText.getValue()
                  viewModelBalanceText = viewModelBalanceText1.getValue();
              }


              // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.iconRes.getValue())
              viewModelIconResAndroidxDatabindingViewDataBindingSafeUnboxViewModelIconRes = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIconResGetValue);
          }
          // 0xc2 joins selectedTab (bit 1) with bits 6 and 7. safeUnbox maps a null tab to 0, so a
          // missing value gives VISIBLE, while tab 2 compares false and gives GONE.
          if ((dirtyFlags & 0xc2) != 0) {

                if (viewModel != null) {
                    // read viewModel.selectedTab
                    viewModelSelectedTab1 = viewModel.getSelectedTab();
                }
                updateLiveDataRegistration(1, viewModelSelectedTab1);


                if (viewModelSelectedTab1 != null) {
                    // read viewModel.selectedTab.getValue()
                    viewModelSelectedTabGetValue = viewModelSelectedTab1.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.selectedTab.getValue())
                viewModelSelectedTabAndroidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedTabGetValue);


                // read (androidx.databinding.ViewDataBinding.safeUnbox(viewModel.selectedTab.getValue())) == (0)
                androidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab = (viewModelSelectedTabAndroidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab) == (0);
                // Bits 8 and 9 record which branch of selectedTab == 0 was taken, and they are set
                // only in the local copy.
                if((dirtyFlags & 0xc2) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read ((viewModel.selectedTab.getValue()) == (0)) ? View.VISIBLE : View.GONE
                viewModelSelectedTabUiVISIBLEViewModelSelectedTabUiINVISIBLEViewModelSelectedTabAndroidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab = androidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // 0xc8 is bit 3 with bits 6 and 7; summaryText feeds five view updates below.
            if ((dirtyFlags & 0xc8) != 0) {
                  if (viewModel != null) {
                      // read viewModel.summaryText
                      viewModelSummaryText1 = viewModel.getSummaryText();
                  }
                  updateLiveDataRegistration(3, viewModelSummaryText1);


                  if (viewModelSummaryText1 != null) {
                      // read viewModel.summaryText.getValue()
                      viewModelSummaryText = viewModelSummaryText1.getValue();
                  }
            }
            // 0xd0 is bit 4 with bits 6 and 7; headerText goes only to counterText.
            if ((dirtyFlags & 0xd0) != 0) {

                  if (viewModel != null) {
                      // read viewModel.headerText
                      viewModelHeaderText1 = viewModel.getHeaderText();
                  }
                  updateLiveDataRegistration(4, viewModelHeaderText1);


                  if (viewModelHeaderText1 != null) {
                      // read viewModel.headerText.getValue()
                      viewModelHeaderText = viewModelHeaderText1.getValue();
                  }
              }
            // 0xe0 is bit 5 with bits 6 and 7; here the LiveData object itself, and not only its
            // value, is handed to bindModeSelection below.
            if ((dirtyFlags & 0xe0) != 0) {
                  if (viewModel != null) {
                      // read viewModel.detailText
                      viewModelDetailText1 = viewModel.getDetailText();
                  }
                  updateLiveDataRegistration(5, viewModelDetailText1);


                  if (viewModelDetailText1 != null) {
                      // read viewModel.detailText.getValue()
                      viewModelDetailText = viewModelDetailText1.getValue();
                  }
              }
          }
      // 0x80 is bit 7 alone, so listeners are attached only in a pass started by invalidateAll,
      // not when the view model changes. They read this.viewModel at tap time, so they need no
      // reattachment.
      if ((dirtyFlags & 0x80) != 0) {

            this.deleteButton.setOnClickListener(clickListenerOne);
            this.editButton.setOnClickListener(clickListenerThree);
            this.saveButton.setOnClickListener(clickListenerTwo);
            this.confirmButton.setOnClickListener(clickListenerFour);
        }
      // The same summaryText string drives the state of editButton and confirmButton and the
      // content of saveButton, categoryChips and noteText. A null string reaches all five when the
      // view model or the value is missing.
      if ((dirtyFlags & 0xc8) != 0) {

            AccountBinding.setAccountButtonState(this.editButton, viewModelSummaryText);
            AccountBinding.setAccountButtonText(this.saveButton, viewModelSummaryText);
            AccountBinding.setChipGroupState(this.categoryChips, viewModelSummaryText);
            TextViewBindingAdapter.setText(this.noteText, viewModelSummaryText);
            AccountBinding.setAccountButtonState(this.confirmButton, viewModelSummaryText);
        }
      if ((dirtyFlags & 0xe0) != 0) {

            // Receives viewModelDetailText1, which stays null when the view model is null.
            ViewBindings.bindModeSelection(this.categoryChips, viewModelDetailText1);
        }
      if ((dirtyFlags & 0xc5) != 0) {

            // balanceText sets the chip group's default together with the R.array.backup_interval
            // resource; this also runs on iconRes changes because both share mask 0xc5.
            ViewBindings.setModeDefault(this.categoryChips, viewModelBalanceText, R.array.backup_interval);
        }
      if ((dirtyFlags & 0xd0) != 0) {

            TextViewBindingAdapter.setText(this.counterText, viewModelHeaderText);
        }
      if ((dirtyFlags & 0xc2) != 0) {

            // Receives the View.VISIBLE or View.GONE value computed in the 0xc2 block.
            this.progressBar.setVisibility(viewModelSelectedTabUiVISIBLEViewModelSelectedTabUiINVISIBLEViewModelSelectedTabAndroidxDatabindingViewDataBindingSafeUnboxViewModelSelectedTab);
        }
  }

  @Override
  public boolean hasPendingBindings() {
    // Any pending bit counts, including invalidateAll's 0x80, and the flags are read under the
    // same lock the writers use.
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
      // Overwrites the flags instead of OR-ing them, because bit 7 alone already selects every
      // block in executeBindings: each mask includes 0x80.
      dirtyFlags = 0x80L;
    }
    requestRebind();
  }
    /* flag bit 0 for viewModel.iconRes */
    /* flag bit 1 for viewModel.selectedTab */
    /* flag bit 2 for viewModel.balanceText */
    /* flag bit 3 for viewModel.summaryText */
    /* flag bit 4 for viewModel.headerText */
    /* flag bit 5 for viewModel.detailText */
    /* flag bit 6 for viewModel */
    /* flag bit 7 for invalidateAll() */
    /* flag bit 8 for (viewModel.selectedTab.getValue()) == (0) being false */
    /* flag bit 9 for (viewModel.selectedTab.getValue()) == (0) being true */
}
