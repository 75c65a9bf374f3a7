/*
 * Wraps the views of the activity_physical_info layout in typed, final fields of one object. The
 * inflate overloads build the view tree and pass its root to bind. bind looks up each required
 * child by id and either builds the object through the private constructor or throws naming the
 * first id it could not find. Callers then use getRoot as the content view and reach the children
 * through the fields.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityPhysicalInfoBinding implements ViewBinding {
  /**
   * Holds the same object bind received; the cast in bind fixes its type, so a root of any other
   * class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final MaterialButton openNotificationSettings;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  private ActivityPhysicalInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView infoImage, @NonNull ImageView logo,
      @NonNull MaterialButton openNotificationSettings, @NonNull TextView textDescription,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.infoImage = infoImage;
    this.logo = logo;
    this.openNotificationSettings = openNotificationSettings;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates to the three-argument form with no parent and no attaching, so the inflater has no
   * parent to build the root's layout parameters from.
   */
  @NonNull
  public static ActivityPhysicalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhysicalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters while the
    // flag below decides attaching; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_physical_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhysicalInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.info_image;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // This id comes from com.briralix.business.R. Lookup is by integer value, so it must equal
      // the id the inflated layout carries, or bind reports it missing.
      id = com.briralix.business.R.id.open_notification_settings;
      MaterialButton openNotificationSettings = ViewBindings.findChildViewById(rootView, id);
      if (openNotificationSettings == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ActivityPhysicalInfoBinding((ConstraintLayout) rootView, infoImage, logo,
          openNotificationSettings, textDescription, textTitle);
    }
    // getResourceName turns the failed integer id into its package:type/entry name for the
    // message; for example a missing logo stops the search before text_description and text_title
    // are tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
