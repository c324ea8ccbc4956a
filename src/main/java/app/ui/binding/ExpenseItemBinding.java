/*
 * Looks up the ten views of the expense_item layout once and keeps them as fields, so callers
 * reach them without repeated searches. inflate always inflates without attaching, adds the root
 * to the parent itself when asked, and then hands the root to bind. bind checks each required
 * child in a fixed order and throws as soon as one is absent, naming it. No object is built unless
 * all nine children are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBindings;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellTextView;

public final class ExpenseItemBinding {
  /**
   * The root is private and reached only through getRoot, typed as the layout's root class.
   */
  private final ShellConstraintLayout rootLayout;

  public final View headerDivider;

  public final ShellTextView titleText;

  public final SwitchCompat enabledSwitch;

  public final ShellTextView subtitleText;

  public final View footerDivider;

  public final ShellTextView amountText;

  public final View separatorDivider;

  public final ShellTextView noteText;

  public final FrameLayout contentContainer;

  private ExpenseItemBinding(ShellConstraintLayout rootLayout,
      View headerDivider, ShellTextView titleText,
      SwitchCompat enabledSwitch,
      ShellTextView subtitleText, View footerDivider,
      ShellTextView amountText, View separatorDivider,
      ShellTextView noteText, FrameLayout contentContainer) {
    this.rootLayout = rootLayout;
    this.headerDivider = headerDivider;
    this.titleText = titleText;
    this.enabledSwitch = enabledSwitch;
    this.subtitleText = subtitleText;
    this.footerDivider = footerDivider;
    this.amountText = amountText;
    this.separatorDivider = separatorDivider;
    this.noteText = noteText;
    this.contentContainer = contentContainer;
  }

  public ShellConstraintLayout getRoot() {
    return rootLayout;
  }

  public static ExpenseItemBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is returned unattached and is inflated without parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  public static ExpenseItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below means the view passed to bind is always the
    // inflated root, never the parent.
    View root = inflater.inflate(R.layout.expense_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ExpenseItemBinding bind(View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labelled block is the single exit for failures: a break skips the constructor and falls
    // through to the throw below.
    missingId: {
      id = R.id.header_divider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.title_text;
      ShellTextView titleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.enabled_switch;
      SwitchCompat enabledSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (enabledSwitch == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      ShellTextView subtitleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.amount_text;
      ShellTextView amountText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.separator_divider;
      View separatorDivider = ViewBindings.findChildViewById(rootView, id);
      if (separatorDivider == null) {
        break missingId;
      }

      id = R.id.note_text;
      ShellTextView noteText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The cast assumes the root view itself is a ShellConstraintLayout; only the children were
      // checked for presence.
      return new ExpenseItemBinding((ShellConstraintLayout) rootView, headerDivider, titleText,
          enabledSwitch, subtitleText, footerDivider, amountText, separatorDivider, noteText,
          contentContainer);
    }
    // getResourceName turns the numeric id into its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so bind never hands back a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
