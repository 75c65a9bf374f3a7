/*
 * Binds a row whose root is a ConstraintLayout and exposes a category image, an in-zone-since
 * text, a zone image and a zone name. The inflate overloads build the tree from
 * list_item_you_are_in_zone and call bind. bind checks each child by id, casts the root partway
 * through, and either returns the binding or throws naming the first missing id.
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

public final class ListItemYouAreInZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final TextView inZoneSince;

  /**
   * Not a child lookup: holds the root view cast to ConstraintLayout, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final TextView zoneName;

  private ListItemYouAreInZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageCategory, @NonNull TextView inZoneSince,
      @NonNull ConstraintLayout wholeItem, @NonNull ImageView zoneImage,
      @NonNull TextView zoneName) {
    this.rootView = rootView;
    this.imageCategory = imageCategory;
    this.inZoneSince = inZoneSince;
    this.wholeItem = wholeItem;
    this.zoneImage = zoneImage;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemYouAreInZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row with no parent, so it has no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemYouAreInZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so bind always receives the row's own root. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.list_item_you_are_in_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemYouAreInZoneBinding bind(@NonNull View rootView) {
    int id;
    // A break keeps the failed id. For example, if in_zone_since is absent, the message names it
    // and the later lookups never run.
    missingId: {
      id = R.id.image_category;
      ImageView imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }

      id = R.id.in_zone_since;
      TextView inZoneSince = ViewBindings.findChildViewById(rootView, id);
      if (inZoneSince == null) {
        break missingId;
      }

      // Unlike the sibling bindings, this cast comes before the last two lookups. A root of the
      // wrong type throws ClassCastException even when zone_image or zone_name is also missing.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      id = R.id.zone_image;
      ImageView zoneImage = ViewBindings.findChildViewById(rootView, id);
      if (zoneImage == null) {
        break missingId;
      }

      id = R.id.zone_name;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      return new ListItemYouAreInZoneBinding((ConstraintLayout) rootView, imageCategory,
          inZoneSince, wholeItem, zoneImage, zoneName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
