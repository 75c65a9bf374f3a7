/*
 * Gives typed access to five child views of the fragment_list layout, whose root is a FrameLayout.
 * inflate inflates the layout, attaches the root to parent only on request, and passes it to bind.
 * bind finds each child by id and returns a binding only when all five exist; otherwise it throws,
 * naming the first missing id.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

public final class FragmentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final TextView nobodyInZone;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull ConstraintLayout loadingOverlay, @NonNull LinearLayout loadingView,
      @NonNull TextView nobodyInZone, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.list = list;
    this.loadingOverlay = loadingOverlay;
    this.loadingView = loadingView;
    this.nobodyInZone = nobodyInZone;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attaching is done separately so that bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.fragment_list, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Only nobody_in_zone uses com.briralix.R; the rest use com.briralix.business.R, and all must
      // be present in the inflated layout.
      id = com.briralix.business.R.id.list;
      // Because findChildViewById skips the root and returns null for a view that is not a
      // ViewGroup, passing such a view makes this first lookup fail and the error names list.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nobody_in_zone;
      TextView nobodyInZone = ViewBindings.findChildViewById(rootView, id);
      if (nobodyInZone == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      // All five children were found by this point, so a root that is not a FrameLayout fails here
      // with ClassCastException rather than with the missing-view message.
      return new FragmentListBinding((FrameLayout) rootView, list, loadingOverlay, loadingView,
          nobodyInZone, swipeContainer);
    }
    // For example, if only swipeContainer is absent, the four earlier lookups pass and the
    // exception names swipeContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
