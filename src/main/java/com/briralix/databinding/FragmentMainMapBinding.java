/*
 * Gives typed access to three child views of the fragment_main_map layout and its ConstraintLayout
 * root. inflate inflates the layout, attaches it to parent only when asked, and passes the root to
 * bind. bind looks up the three children in order and builds the binding only when all are found;
 * otherwise it throws, naming the first missing id.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentMainMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout loadingOverlayMap;

  @NonNull
  public final MaterialButton myLocation;

  @NonNull
  public final MaterialButton toggleFullscreen;

  private FragmentMainMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout loadingOverlayMap, @NonNull MaterialButton myLocation,
      @NonNull MaterialButton toggleFullscreen) {
    this.rootView = rootView;
    this.loadingOverlayMap = loadingOverlayMap;
    this.myLocation = myLocation;
    this.toggleFullscreen = toggleFullscreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root while still using parent
    // for LayoutParams.
    View root = inflater.inflate(R.layout.fragment_main_map, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainMapBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Only descendants of rootView are searched, so a root that itself carries this id does not
      // count.
      id = com.briralix.business.R.id.loadingOverlayMap;
      ConstraintLayout loadingOverlayMap = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlayMap == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.my_location;
      MaterialButton myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.toggle_fullscreen;
      MaterialButton toggleFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (toggleFullscreen == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root and runs only after all three children were found.
      return new FragmentMainMapBinding((ConstraintLayout) rootView, loadingOverlayMap, myLocation,
          toggleFullscreen);
    }
    // If my_location is absent, the first lookup passed and this names my_location, even when
    // toggle_fullscreen is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
