/*
 * Holds typed references to the views of the main_drawer layout, found once so callers avoid
 * repeated lookups. inflate creates the layout, adds it to the parent only when asked, and hands
 * the root to bind. bind finds ten required children by id and returns the binding, or throws a
 * NullPointerException naming the first id it cannot find. All references are final, so the
 * binding reflects the tree as it was when bound.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellTextView;

import androidx.viewbinding.ViewBindings;

public final class MainDrawerBinding {
  /**
   * The inflated root, exposed only through getRoot(); bind casts the root to this type, so any
   * other root type fails there.
   */
  private final ShellConstraintLayout rootView;

  public final AppCompatSpinner accountSpinner;

  public final View divider;

  public final FrameLayout adViewContainer;

  public final BottomNavigationView bottomNav;

  public final FrameLayout fragmentContainer;

  public final DrawerLayout drawerLayout;

  public final MaterialButton actionButton;

  public final ShellTextView titleText;

  public final AppCompatImageButton menuButton;

  public final NavigationView navigationView;

  private MainDrawerBinding(ShellConstraintLayout rootView, AppCompatSpinner accountSpinner, View divider,
      FrameLayout adViewContainer, BottomNavigationView bottomNav, FrameLayout fragmentContainer,
      DrawerLayout drawerLayout, MaterialButton actionButton, ShellTextView titleText,
      AppCompatImageButton menuButton, NavigationView navigationView) {
    this.rootView = rootView;
    this.accountSpinner = accountSpinner;
    this.divider = divider;
    this.adViewContainer = adViewContainer;
    this.bottomNav = bottomNav;
    this.fragmentContainer = fragmentContainer;
    this.drawerLayout = drawerLayout;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.menuButton = menuButton;
    this.navigationView = navigationView;
  }

  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  public static MainDrawerBinding inflate(LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  public static MainDrawerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root itself, so the returned binding wraps the new
    // root and not the parent; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.main_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The id variable always holds the lookup last tried, which is the one reported if the block is
   * left early; with two views missing, only the one earlier in this order is named.
   */
  public static MainDrawerBinding bind(View rootView) {
    // Looks up each required child in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // Several fields are found under ids with different names: accountSpinner under spinner,
      // adViewContainer under contentFrame, fragmentContainer under home_container and titleText
      // under screenTitle.
      id = R.id.spinner;
      AppCompatSpinner accountSpinner = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, id);
      if (accountSpinner == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.contentFrame;
      FrameLayout adViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      BottomNavigationView bottomNav = (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.home_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.actionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.screenTitle;
      ShellTextView titleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.menuButton;
      AppCompatImageButton menuButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed.
      return new MainDrawerBinding((ShellConstraintLayout) rootView, accountSpinner, divider, adViewContainer,
          bottomNav, fragmentContainer, drawerLayout, actionButton, titleText, menuButton,
          navigationView);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
