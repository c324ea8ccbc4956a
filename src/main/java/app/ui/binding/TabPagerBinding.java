/*
 * Binds a tab and pager layout with a floating action button and a divider. bind looks up the
 * button, tab layout, view pager and divider by id and uses the root itself as the content layout.
 * It throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;

public final class TabPagerBinding {
  @NonNull
  private final ShellConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The same object as the private rootView; it is set from the root rather than looked up.
   */
  @NonNull
  public final ShellConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  private TabPagerBinding(@NonNull ShellConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager, @NonNull ShellConstraintLayout contentLayout,
      @NonNull View divider) {
    this.rootView = rootView;
    this.fab = fab;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.contentLayout = contentLayout;
    this.divider = divider;
  }

  @NonNull
  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached binding with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the result is the layout root; addView afterwards requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tab_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is looked up by R.id.pagerFab, not R.id.fab.
      id = R.id.pagerFab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, R.id.pagerFab);
      if (fab == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
      if (viewPager == null) {
        break missingId;
      }

      // No lookup here: findChildViewById does not match the root itself, so the root is cast
      // directly. id is left unchanged because this step can fail only with ClassCastException.
      ShellConstraintLayout contentLayout = (ShellConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      // rootView and contentLayout are passed the same object.
      return new TabPagerBinding((ShellConstraintLayout) rootView, fab, tabLayout, viewPager,
          contentLayout, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
