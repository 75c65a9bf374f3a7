/*
 * Binds the list_item_invited_contact layout, exposing its root ConstraintLayout, a contact image
 * and a contact name as final fields. The root is exposed a second time as wholeItem. inflate
 * builds the detached root, adds it to a parent on request, and hands it to bind. bind needs both
 * children to be present and throws a NullPointerException naming the first missing id.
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

public final class ListItemInvitedContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final TextView contactName;

  /**
   * The same object as rootView. bind passes the root view for both arguments.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  private ListItemInvitedContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull TextView contactName,
      @NonNull ConstraintLayout wholeItem) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.contactName = contactName;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInvitedContactBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInvitedContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the item's own root as the returned view. addView below handles
    // attaching, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_invited_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInvitedContactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Lookups run image first, then name. If both are missing, contact_image is the one reported.
    missingId: {
      id = com.briralix.business.R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      // wholeItem is the root itself, taken by cast because the lookup helper searches only its
      // descendants. A non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      return new ListItemInvitedContactBinding((ConstraintLayout) rootView, contactImage,
          contactName, wholeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
