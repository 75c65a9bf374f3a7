/*
 * Gives typed access to the views of the dialog_location_permission layout, whose root is a
 * ScrollView. inflate loads that layout and passes its root to bind. bind looks up five child
 * views by id, in the order of the fields, and either returns a binding holding all five or
 * throws, naming the first one it could not find. Callers reach the views only through the public
 * fields and getRoot.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;

/**
 * Each field is set once in the private constructor and never reassigned.
 */
public final class DialogLocationPermissionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView allowText;

  @NonNull
  public final ImageView backgroundLocationIcon;

  @NonNull
  public final MaterialButton buttonAccessLocation;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final TextView description;

  private DialogLocationPermissionBinding(@NonNull ScrollView rootView, @NonNull TextView allowText,
      @NonNull ImageView backgroundLocationIcon, @NonNull MaterialButton buttonAccessLocation,
      @NonNull ImageButton buttonClose, @NonNull TextView description) {
    this.rootView = rootView;
    this.allowText = allowText;
    this.backgroundLocationIcon = backgroundLocationIcon;
    this.buttonAccessLocation = buttonAccessLocation;
    this.buttonClose = buttonClose;
    this.description = description;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attaching, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_location_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPermissionBinding bind(@NonNull View rootView) {
    int id;
    // When several views are missing, only the first in this order is reported: allow_text, then
    // background_location_icon, button_accessLocation, button_Close, description.
    missingId: {
      id = R.id.allow_text;
      TextView allowText = ViewBindings.findChildViewById(rootView, id);
      if (allowText == null) {
        break missingId;
      }

      id = R.id.background_location_icon;
      ImageView backgroundLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLocationIcon == null) {
        break missingId;
      }

      id = R.id.button_accessLocation;
      MaterialButton buttonAccessLocation = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccessLocation == null) {
        break missingId;
      }

      id = R.id.button_Close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // Resolved from com.briralix.business.R rather than com.briralix.R.
      id = com.briralix.business.R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new DialogLocationPermissionBinding((ScrollView) rootView, allowText,
          backgroundLocationIcon, buttonAccessLocation, buttonClose, description);
    }
    // getResourceName returns the full resource name in package:type/entry form, which makes the
    // message readable instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
