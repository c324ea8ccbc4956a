/*
 * Holds typed references to the four required views of the recycler_summary layout. inflate
 * creates the layout, optionally adds it to a parent, and passes the root to bind. bind looks the
 * views up by id and returns the binding, or throws a NullPointerException naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldebex.daily.expense.R;
import com.cynovia.view.widgets.ShellConstraintLayout;
import com.cynovia.view.widgets.ShellRecyclerView;
import com.cynovia.view.widgets.ShellTextView;

import androidx.viewbinding.ViewBindings;

public final class RecyclerSummaryBinding {
  private final ShellConstraintLayout rootView;

  public final ShellRecyclerView recyclerView;

  public final View emptyView;

  public final ShellTextView titleText;

  public final ShellTextView subtitleText;

  private RecyclerSummaryBinding(ShellConstraintLayout rootView, ShellRecyclerView recyclerView,
      View emptyView, ShellTextView titleText, ShellTextView subtitleText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public ShellConstraintLayout getRoot() {
    return rootView;
  }

  public static RecyclerSummaryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RecyclerSummaryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the root manually, so the binding wraps the new root;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.recycler_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerSummaryBinding bind(View rootView) {
    // Looks up each required child in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.recyclerView;
      ShellRecyclerView recyclerView = (ShellRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // emptyView comes from the overlay id; any view type is accepted, so no cast is needed.
      id = R.id.overlay;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // titleText is found under the summaryTitle id.
      id = R.id.summaryTitle;
      ShellTextView titleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      ShellTextView subtitleText = (ShellTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast to ShellConstraintLayout, so a root of another type throws
      // ClassCastException here.
      return new RecyclerSummaryBinding((ShellConstraintLayout) rootView, recyclerView, emptyView,
          titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
