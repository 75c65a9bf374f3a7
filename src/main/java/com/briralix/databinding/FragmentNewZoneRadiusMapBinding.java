/*
 * Inflates or wraps the fragment_new_zone_radius_map layout and exposes sixteen typed final fields
 * next to the private ConstraintLayout root. Fifteen of them are looked up by id below the root;
 * fragmentNewZoneRadiusMapContainer is the root cast to ConstraintLayout. Control always runs
 * inflate, then bind, then the private constructor, and the constructor is reached only when every
 * lookup has returned a view. Otherwise bind throws a NullPointerException carrying the resource
 * name of the first id that was not found.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

public final class FragmentNewZoneRadiusMapBinding implements ViewBinding {
  /**
   * Exposed only by getRoot and also held, as the same object, in
   * fragmentNewZoneRadiusMapContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonFinishCreateZone;

  @NonNull
  public final EditText editTextSearchLocation;

  /**
   * Filled with the root itself rather than a child found by id, so it can never be the view that
   * bind reports missing.
   */
  @NonNull
  public final ConstraintLayout fragmentNewZoneRadiusMapContainer;

  @NonNull
  public final ConstraintLayout leftSide;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final MapView map;

  @NonNull
  public final ImageButton mapTypeBtn;

  @NonNull
  public final ImageButton myLocation;

  @NonNull
  public final ConstraintLayout rightSide;

  @NonNull
  public final ConstraintLayout searchLocationTextContainer;

  @NonNull
  public final LinearLayout searchingProgress1;

  @NonNull
  public final LinearLayout searchingProgress2;

  @NonNull
  public final SeekBar seekBarRadius;

  @NonNull
  public final TextView textViewRadiusValue;

  /**
   * Private so that construction goes through bind, which has already checked every argument for
   * null.
   */
  private FragmentNewZoneRadiusMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonFinishCreateZone, @NonNull EditText editTextSearchLocation,
      @NonNull ConstraintLayout fragmentNewZoneRadiusMapContainer,
      @NonNull ConstraintLayout leftSide, @NonNull LinearLayout linearLayout2,
      @NonNull ConstraintLayout loadingOverlay, @NonNull ImageView locationIcon,
      @NonNull MapView map, @NonNull ImageButton mapTypeBtn, @NonNull ImageButton myLocation,
      @NonNull ConstraintLayout rightSide, @NonNull ConstraintLayout searchLocationTextContainer,
      @NonNull LinearLayout searchingProgress1, @NonNull LinearLayout searchingProgress2,
      @NonNull SeekBar seekBarRadius, @NonNull TextView textViewRadiusValue) {
    this.rootView = rootView;
    this.buttonFinishCreateZone = buttonFinishCreateZone;
    this.editTextSearchLocation = editTextSearchLocation;
    this.fragmentNewZoneRadiusMapContainer = fragmentNewZoneRadiusMapContainer;
    this.leftSide = leftSide;
    this.linearLayout2 = linearLayout2;
    this.loadingOverlay = loadingOverlay;
    this.locationIcon = locationIcon;
    this.map = map;
    this.mapTypeBtn = mapTypeBtn;
    this.myLocation = myLocation;
    this.rightSide = rightSide;
    this.searchLocationTextContainer = searchLocationTextContainer;
    this.searchingProgress1 = searchingProgress1;
    this.searchingProgress2 = searchingProgress2;
    this.seekBarRadius = seekBarRadius;
    this.textViewRadiusValue = textViewRadiusValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewZoneRadiusMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no LayoutParams from a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewZoneRadiusMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives the parent only to build the root's LayoutParams; attaching is left to
    // the explicit step below.
    View root = inflater.inflate(R.layout.fragment_new_zone_radius_map, parent, false);
    // attachToParent true together with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewZoneRadiusMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id before searching, so a break leaves the failing id in place. With
      // seekBar_radius and textView_radiusValue both absent, only seekBar_radius is named, since
      // it comes first.
      id = R.id.button_finishCreateZone;
      // A null result means no view below rootView has this id. A view of another class throws a
      // ClassCastException at this assignment instead.
      MaterialButton buttonFinishCreateZone = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinishCreateZone == null) {
        break missingId;
      }

      id = R.id.editText_searchLocation;
      EditText editTextSearchLocation = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearchLocation == null) {
        break missingId;
      }

      // The root is cast here, not found by id, because findChildViewById searches only rootView's
      // descendants. A non-ConstraintLayout root fails here, before left_side is checked.
      ConstraintLayout fragmentNewZoneRadiusMapContainer = (ConstraintLayout) rootView;

      id = R.id.left_side;
      ConstraintLayout leftSide = ViewBindings.findChildViewById(rootView, id);
      if (leftSide == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // loadingOverlay, map, mapTypeBtn and my_location use id constants from
      // com.briralix.business.R, so the matching views in this layout must carry those ids.
      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.location_icon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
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

      id = com.briralix.business.R.id.my_location;
      ImageButton myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.right_side;
      ConstraintLayout rightSide = ViewBindings.findChildViewById(rootView, id);
      if (rightSide == null) {
        break missingId;
      }

      id = R.id.search_location_text_container;
      ConstraintLayout searchLocationTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchLocationTextContainer == null) {
        break missingId;
      }

      id = R.id.searching_progress_1;
      LinearLayout searchingProgress1 = ViewBindings.findChildViewById(rootView, id);
      if (searchingProgress1 == null) {
        break missingId;
      }

      id = R.id.searching_progress_2;
      LinearLayout searchingProgress2 = ViewBindings.findChildViewById(rootView, id);
      if (searchingProgress2 == null) {
        break missingId;
      }

      id = R.id.seekBar_radius;
      SeekBar seekBarRadius = ViewBindings.findChildViewById(rootView, id);
      if (seekBarRadius == null) {
        break missingId;
      }

      id = R.id.textView_radiusValue;
      TextView textViewRadiusValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewRadiusValue == null) {
        break missingId;
      }

      // The root appears twice in this call: as the private root and as
      // fragmentNewZoneRadiusMapContainer.
      return new FragmentNewZoneRadiusMapBinding((ConstraintLayout) rootView, buttonFinishCreateZone,
          editTextSearchLocation, fragmentNewZoneRadiusMapContainer, leftSide, linearLayout2,
          loadingOverlay, locationIcon, map, mapTypeBtn, myLocation, rightSide,
          searchLocationTextContainer, searchingProgress1, searchingProgress2, seekBarRadius,
          textViewRadiusValue);
    }
    // Only reachable after a break. getResourceName converts the numeric id into its
    // package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
