/*
 * Holds typed references to the views of the tabbed_fab layout: tabs, a view pager, a floating
 * action menu with two buttons, and an overlay. inflate creates the layout, optionally adds it to
 * a parent, and passes the root to bind. bind finds five required children by id and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldebex.daily.expense.R;
import com.veldebex.daily.expense.widget.floatingactionbutton.FloatingActionButton;
import com.veldebex.daily.expense.widget.floatingactionbutton.FloatingActionMenu;
import com.cynovia.view.widgets.ShellConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class TabbedFabBinding {
  private final ShellConstraintLayout rootView;

  /**
   * The same object as rootView, exposed as a public field.
   */
  public final ShellConstraintLayout contentLayout;

  public final TabLayout tabLayout;

  public final ViewPager viewPager;

  public final FloatingActionMenu fabMenu;

  public final View overlay;

  /**
   * These buttons use the app's own FloatingActionButton widget class, imported from its widget
   * package, not the Material one.
   */
  public final FloatingActionButton fabAdd;

  public final FloatingActionButton fabSettings;

  private TabbedFabBinding(ShellConstraintLayout rootView, ShellConstraintLayout contentLayout,
      TabLayout tabLayout, ViewPager viewPager, FloatingActionMenu fabMenu, View overlay,
      FloatingActionButton fabAdd, FloatingActionButton fabSettings) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.fabMenu = fabMenu;
    this.overlay = overlay;
    this.fabAdd = fabAdd;
    this.fabSettings = fabSettings;
  }

  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  public static TabbedFabBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static TabbedFabBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root itself; attachToParent true with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.tabbed_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabbedFabBinding bind(View rootView) {
    // Looks up each required child in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The root itself serves as contentLayout, so it needs no lookup and cannot be reported
      // missing; the cast throws ClassCastException for another root type.
      ShellConstraintLayout contentLayout = (ShellConstraintLayout) rootView;

      id = R.id.tabs;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.fabMenu;
      FloatingActionMenu fabMenu = (FloatingActionMenu) ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      // overlay accepts any view type and needs no cast.
      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.fabAdd;
      FloatingActionButton fabAdd = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.fabSettings;
      FloatingActionButton fabSettings = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabSettings == null) {
        break missingId;
      }

      return new TabbedFabBinding((ShellConstraintLayout) rootView, contentLayout, tabLayout,
          viewPager, fabMenu, overlay, fabAdd, fabSettings);
    }
    // id holds the last lookup tried, which is the missing one, and its full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
