/*
 * Generated binding for the list layout that has no variables. It maps views once in the
 * constructor and binds an included button row, and its rebind only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.veldebex.daily.expense.R;

public class FabListBindingImpl extends FabListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps view ids to their indexes in the bindings array. The constructor reads indexes 2 to 5
    // from these, while 0 and 1 hold the root layout and the included row.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fab, 2);
    sViewsWithIds.put(R.id.listDivider, 3);
    sViewsWithIds.put(R.id.listRecyclerView, 4);
    sViewsWithIds.put(R.id.listTitleText, 5);
  }

  // views
  @NonNull
  private final com.cynovia.view.widgets.ShellConstraintLayout rootLayout;

  @Nullable
  private final ButtonRowBinding includedBinding;

  private long mDirtyFlags = -1L;

  public FabListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 is the size of the bindings array, covering indexes 0 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private FabListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means there are no observable slots, so onFieldChange never has
    // anything to report.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
        , (com.cynovia.view.widgets.ShellTextView) bindings[5]
        , (com.cynovia.view.widgets.ShellRecyclerView) bindings[4]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
        );
    // The included row is bound only if mapBindings found it; ButtonRowBinding.bind throws if the
    // row lacks any of its three children.
    this.includedBinding = (bindings[1]!=null) ? ButtonRowBinding.bind((android.view.View) bindings[1]) : null;
    this.rootLayout = (com.cynovia.view.widgets.ShellConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the single dirty bit; executeBindings resets it to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
