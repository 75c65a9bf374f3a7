/*
 * Binds a contact row whose root is a ConstraintLayout, exposing twelve child views. These are the
 * contact image, its container, the name, an admin checkbox, several indicator images, a
 * location-off image, and an in-zone info container with its text. The inflate overloads build the
 * tree from list_item_zone_contact and delegate to bind. bind resolves the twelve children in a
 * fixed order and builds the binding only when all are present. Otherwise it throws with the
 * resource name of the first one missing, so callers may rely on every field being non-null.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ListItemZoneContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView adminIndicator;

  /**
   * A Material Components checkbox. Its id in the layout is checkBox_admin, with mixed case.
   */
  @NonNull
  public final MaterialCheckBox checkBoxAdmin;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final LinearLayout contactImageContainer;

  @NonNull
  public final ImageView contactIndicator;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView inZoneIndicator;

  @NonNull
  public final LinearLayout inZoneInfo;

  @NonNull
  public final TextView inZoneInfoText;

  @NonNull
  public final ImageView invisibleZoneIndicator;

  @NonNull
  public final ImageView locationOff;

  @NonNull
  public final ImageView outZoneIndicator;

  /**
   * The root view itself, not a child, so it and getRoot return the same object.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  private ListItemZoneContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView adminIndicator, @NonNull MaterialCheckBox checkBoxAdmin,
      @NonNull ImageView contactImage, @NonNull LinearLayout contactImageContainer,
      @NonNull ImageView contactIndicator, @NonNull TextView contactName,
      @NonNull ImageView inZoneIndicator, @NonNull LinearLayout inZoneInfo,
      @NonNull TextView inZoneInfoText, @NonNull ImageView invisibleZoneIndicator,
      @NonNull ImageView locationOff, @NonNull ImageView outZoneIndicator,
      @NonNull ConstraintLayout wholeItem) {
    this.rootView = rootView;
    this.adminIndicator = adminIndicator;
    this.checkBoxAdmin = checkBoxAdmin;
    this.contactImage = contactImage;
    this.contactImageContainer = contactImageContainer;
    this.contactIndicator = contactIndicator;
    this.contactName = contactName;
    this.inZoneIndicator = inZoneIndicator;
    this.inZoneInfo = inZoneInfo;
    this.inZoneInfoText = inZoneInfoText;
    this.invisibleZoneIndicator = invisibleZoneIndicator;
    this.locationOff = locationOff;
    this.outZoneIndicator = outZoneIndicator;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemZoneContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemZoneContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. When attachToParent is true, the next step
    // needs parent to be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_zone_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is shared by both inflate paths and by callers that already hold an inflated row, so
    // every path applies the same checks.
    return bind(root);
  }

  @NonNull
  public static ListItemZoneContactBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup and a failed check breaks out at once, so only the first
    // missing view is reported. If both contact_name and location_off are absent, the message
    // names contact_name.
    missingId: {
      id = R.id.admin_indicator;
      ImageView adminIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adminIndicator == null) {
        break missingId;
      }

      id = R.id.checkBox_admin;
      // The generic lookup is cast at this assignment, so a view with this id that is not a
      // MaterialCheckBox throws ClassCastException instead of being reported as missing.
      MaterialCheckBox checkBoxAdmin = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAdmin == null) {
        break missingId;
      }

      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.contact_image_container;
      LinearLayout contactImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactImageContainer == null) {
        break missingId;
      }

      id = R.id.contact_indicator;
      ImageView contactIndicator = ViewBindings.findChildViewById(rootView, id);
      if (contactIndicator == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.in_zone_indicator;
      ImageView inZoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (inZoneIndicator == null) {
        break missingId;
      }

      id = R.id.in_zone_info;
      // in_zone_info and in_zone_info_text are looked up separately, each from the root, so
      // neither depends on the other being found.
      LinearLayout inZoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (inZoneInfo == null) {
        break missingId;
      }

      id = R.id.in_zone_info_text;
      TextView inZoneInfoText = ViewBindings.findChildViewById(rootView, id);
      if (inZoneInfoText == null) {
        break missingId;
      }

      id = R.id.invisible_zone_indicator;
      ImageView invisibleZoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (invisibleZoneIndicator == null) {
        break missingId;
      }

      id = R.id.location_off;
      ImageView locationOff = ViewBindings.findChildViewById(rootView, id);
      if (locationOff == null) {
        break missingId;
      }

      id = R.id.out_zone_indicator;
      ImageView outZoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (outZoneIndicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, but only after all twelve
      // lookups succeed.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      return new ListItemZoneContactBinding((ConstraintLayout) rootView, adminIndicator,
          checkBoxAdmin, contactImage, contactImageContainer, contactIndicator, contactName,
          inZoneIndicator, inZoneInfo, inZoneInfoText, invisibleZoneIndicator, locationOff,
          outZoneIndicator, wholeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the missing id after a fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
