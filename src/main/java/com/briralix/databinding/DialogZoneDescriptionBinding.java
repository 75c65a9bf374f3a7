/*
 * Gives typed access to the views of the dialog_zone_description layout, whose root is a
 * LinearLayout. inflate loads the layout and hands the root to bind. bind finds an ImageButton, an
 * ImageView and two TextViews by id and wraps them with the root in a new binding. A missing view
 * stops bind with a NullPointerException naming it.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

/**
 * getRoot returns the LinearLayout passed to the constructor, the same view bind received.
 */
public final class DialogZoneDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final TextView zoneDescription;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final TextView zoneName;

  private DialogZoneDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull TextView zoneDescription,
      @NonNull ImageView zoneImage, @NonNull TextView zoneName) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.zoneDescription = zoneDescription;
    this.zoneImage = zoneImage;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogZoneDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogZoneDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_zone_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogZoneDescriptionBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id of the view that was
    // not found, which the lines after this block turn into a resource name.
    missingId: {
      id = R.id.button_Close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.zoneDescription;
      TextView zoneDescription = ViewBindings.findChildViewById(rootView, id);
      if (zoneDescription == null) {
        break missingId;
      }

      id = R.id.zoneImage;
      ImageView zoneImage = ViewBindings.findChildViewById(rootView, id);
      if (zoneImage == null) {
        break missingId;
      }

      // zoneName's id comes from com.briralix.business.R, not the app's own R.
      id = com.briralix.business.R.id.zoneName;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other type throws ClassCastException.
      return new DialogZoneDescriptionBinding((LinearLayout) rootView, buttonClose, zoneDescription,
          zoneImage, zoneName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
