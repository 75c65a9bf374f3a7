/*
 * Inflates or wraps the fragment_new_zone_polygon_map layout and exposes nineteen typed final
 * fields beside the private ConstraintLayout root. Eighteen of those fields are found by id under
 * the root; fragmentNewZoneRadiusMapContainer is the root itself. Both inflate overloads delegate
 * to bind, which checks each id in a fixed order and builds the object through the private
 * constructor only when none is missing. The first absent id stops the process with a
 * NullPointerException that names it. After construction the binding only holds references and
 * never looks views up again.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.gms.maps.MapView;
import com.google.android.material.button.MaterialButton;

public final class FragmentNewZonePolygonMapBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object is also stored in fragmentNewZoneRadiusMapContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addMarkerBtn;

  @NonNull
  public final MaterialButton buttonFinishCreateZone;

  @NonNull
  public final LinearLayout containerControls;

  @NonNull
  public final EditText editTextSearchLocation;

  /**
   * Not a separate child view: bind assigns the cast root here, so this field and getRoot() return
   * one object, and no id check guards it.
   */
  @NonNull
  public final ConstraintLayout fragmentNewZoneRadiusMapContainer;

  @NonNull
  public final TextView hintMoveMarkers;

  @NonNull
  public final ConstraintLayout leftSide;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ImageView locationIcon;

  /**
   * Only stored here; this class calls no method on the MapView.
   */
  @NonNull
  public final MapView map;

  @NonNull
  public final ImageButton mapTypeBtn;

  @NonNull
  public final ImageButton myLocation;

  @NonNull
  public final MaterialButton removeMarkerBtn;

  @NonNull
  public final MaterialButton resetPolygonBtn;

  @NonNull
  public final ConstraintLayout rightSide;

  @NonNull
  public final ConstraintLayout searchLocationTextContainer;

  @NonNull
  public final LinearLayout searchingProgress1;

  @NonNull
  public final LinearLayout searchingProgress2;

  /**
   * Private; bind is the only caller and passes only references it has already checked for null.
   */
  private FragmentNewZonePolygonMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addMarkerBtn, @NonNull MaterialButton buttonFinishCreateZone,
      @NonNull LinearLayout containerControls, @NonNull EditText editTextSearchLocation,
      @NonNull ConstraintLayout fragmentNewZoneRadiusMapContainer, @NonNull TextView hintMoveMarkers,
      @NonNull ConstraintLayout leftSide, @NonNull LinearLayout linearLayout2,
      @NonNull ConstraintLayout loadingOverlay, @NonNull ImageView locationIcon,
      @NonNull MapView map, @NonNull ImageButton mapTypeBtn, @NonNull ImageButton myLocation,
      @NonNull MaterialButton removeMarkerBtn, @NonNull MaterialButton resetPolygonBtn,
      @NonNull ConstraintLayout rightSide, @NonNull ConstraintLayout searchLocationTextContainer,
      @NonNull LinearLayout searchingProgress1, @NonNull LinearLayout searchingProgress2) {
    this.rootView = rootView;
    this.addMarkerBtn = addMarkerBtn;
    this.buttonFinishCreateZone = buttonFinishCreateZone;
    this.containerControls = containerControls;
    this.editTextSearchLocation = editTextSearchLocation;
    this.fragmentNewZoneRadiusMapContainer = fragmentNewZoneRadiusMapContainer;
    this.hintMoveMarkers = hintMoveMarkers;
    this.leftSide = leftSide;
    this.linearLayout2 = linearLayout2;
    this.loadingOverlay = loadingOverlay;
    this.locationIcon = locationIcon;
    this.map = map;
    this.mapTypeBtn = mapTypeBtn;
    this.myLocation = myLocation;
    this.removeMarkerBtn = removeMarkerBtn;
    this.resetPolygonBtn = resetPolygonBtn;
    this.rightSide = rightSide;
    this.searchLocationTextContainer = searchLocationTextContainer;
    this.searchingProgress1 = searchingProgress1;
    this.searchingProgress2 = searchingProgress2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewZonePolygonMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): the root is created with no parent and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewZonePolygonMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets LayoutParams from it; attachToRoot
    // false defers the attach to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_new_zone_polygon_map, parent, false);
    // A true flag with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewZonePolygonMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each search so that a break leaves the failing id behind. When
      // add_marker_btn and reset_polygon_btn are both absent, only add_marker_btn is reported.
      id = R.id.add_marker_btn;
      // A null result sends control to the message code after the block. A found view of the wrong
      // class throws a ClassCastException here instead.
      MaterialButton addMarkerBtn = ViewBindings.findChildViewById(rootView, id);
      if (addMarkerBtn == null) {
        break missingId;
      }

      id = R.id.button_finishCreateZone;
      MaterialButton buttonFinishCreateZone = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinishCreateZone == null) {
        break missingId;
      }

      id = R.id.container_controls;
      LinearLayout containerControls = ViewBindings.findChildViewById(rootView, id);
      if (containerControls == null) {
        break missingId;
      }

      id = R.id.editText_searchLocation;
      EditText editTextSearchLocation = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearchLocation == null) {
        break missingId;
      }

      // findChildViewById looks only among rootView's descendants, so the root is cast directly
      // rather than searched for. A root of another type throws a ClassCastException here, before
      // hint_move_markers is checked.
      ConstraintLayout fragmentNewZoneRadiusMapContainer = (ConstraintLayout) rootView;

      id = R.id.hint_move_markers;
      TextView hintMoveMarkers = ViewBindings.findChildViewById(rootView, id);
      if (hintMoveMarkers == null) {
        break missingId;
      }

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

      // Ids from business.R differ from the com.briralix.R ids around them; the view in the layout
      // must carry this exact id.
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

      // map, mapTypeBtn and my_location are the other three ids taken from the business R class,
      // so the layout must use those exact constants for them.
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

      id = R.id.remove_marker_btn;
      MaterialButton removeMarkerBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeMarkerBtn == null) {
        break missingId;
      }

      id = R.id.reset_polygon_btn;
      MaterialButton resetPolygonBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetPolygonBtn == null) {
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

      // Both the first argument and fragmentNewZoneRadiusMapContainer are the same root view cast
      // to ConstraintLayout.
      return new FragmentNewZonePolygonMapBinding((ConstraintLayout) rootView, addMarkerBtn,
          buttonFinishCreateZone, containerControls, editTextSearchLocation,
          fragmentNewZoneRadiusMapContainer, hintMoveMarkers, leftSide, linearLayout2,
          loadingOverlay, locationIcon, map, mapTypeBtn, myLocation, removeMarkerBtn,
          resetPolygonBtn, rightSide, searchLocationTextContainer, searchingProgress1,
          searchingProgress2);
    }
    // Runs only after a break. getResourceName expands the stored numeric id into its
    // package:type/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
