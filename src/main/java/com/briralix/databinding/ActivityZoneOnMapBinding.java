/*
 * Binds the activity_zone_on_map layout by inflating it, then looking up ten required child views
 * by id and keeping them in final public fields, with the root ConstraintLayout returned by
 * getRoot. Both inflate overloads end in bind, and bind is the only caller of the constructor, so
 * every field is non-null once an instance exists. If the layout lacks any of the views, bind
 * throws instead of returning a partial binding.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

public final class ActivityZoneOnMapBinding implements ViewBinding {
  /**
   * The inflated root, the same object bind received, after the cast to ConstraintLayout; getRoot
   * returns it as the view to display.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  /**
   * The binding only holds this reference. A MapView still needs the host to forward its lifecycle
   * calls before the map renders.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final ImageButton mapTypeBtn;

  @NonNull
  public final ImageButton navigateBtn;

  @NonNull
  public final ImageView navigateBtnBG;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  /**
   * Reached only from bind after every lookup has succeeded, so none of these arguments can be
   * null.
   */
  private ActivityZoneOnMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageCategory,
      @NonNull ConstraintLayout loadingOverlay, @NonNull MapView map,
      @NonNull ImageButton mapTypeBtn, @NonNull ImageButton navigateBtn,
      @NonNull ImageView navigateBtnBG, @NonNull MaterialButton okButton,
      @NonNull TextView textViewTitleZoneDetails, @NonNull ConstraintLayout titleLL) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.imageCategory = imageCategory;
    this.loadingOverlay = loadingOverlay;
    this.map = map;
    this.mapTypeBtn = mapTypeBtn;
    this.navigateBtn = navigateBtn;
    this.navigateBtnBG = navigateBtnBG;
    this.okButton = okButton;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.titleLL = titleLL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneOnMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Variant with no parent: the root gets no parent-derived layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneOnMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent is passed only so the
    // root's layout params are built for it. Adding by hand next means bind gets the inflated root
    // and not the parent, which an attached inflate would return.
    View root = inflater.inflate(R.layout.activity_zone_on_map, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneOnMapBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = com.briralix.business.R.id.imageButton_back;
      // findChildViewById searches only below rootView. Lookups run in field order, so when
      // several views are missing, only the first one in this order gets reported.
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.image_category;
      ImageView imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.mapTypeBtn;
      ImageButton mapTypeBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapTypeBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.navigateBtn;
      ImageButton navigateBtn = ViewBindings.findChildViewById(rootView, id);
      if (navigateBtn == null) {
        break missingId;
      }

      // This id, like titleLL, comes from com.briralix.R rather than com.briralix.business.R. The
      // layout must declare that exact resource.
      id = R.id.navigateBtnBG;
      ImageView navigateBtnBG = ViewBindings.findChildViewById(rootView, id);
      if (navigateBtnBG == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.ok_button;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_titleZoneDetails;
      TextView textViewTitleZoneDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleZoneDetails == null) {
        break missingId;
      }

      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root fails
      // here with ClassCastException, after all lookups succeeded.
      return new ActivityZoneOnMapBinding((ConstraintLayout) rootView, imageButtonBack,
          imageCategory, loadingOverlay, map, mapTypeBtn, navigateBtn, navigateBtnBG, okButton,
          textViewTitleZoneDetails, titleLL);
    }
    // Example: if only okButton is absent, id still holds the ok_button id. getResourceName turns
    // it into a package:type/entry name, and the exception message ends with that name. Callers
    // see a NullPointerException, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
