/*
 * Binds the list_item_invite_contact layout, exposing its root ConstraintLayout, the contact image
 * and its container, the contact name and an already-sharing label as final fields. The root
 * appears a second time as wholeItem. inflate creates the detached root, attaches it on request
 * and calls bind. bind finds the four children in order, then reuses the root for wholeItem. A
 * missing child causes a NullPointerException naming its id.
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

public final class ListItemInviteContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final LinearLayout contactImageContainer;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView textAlreadySharing;

  /**
   * Refers to the same view as rootView, since bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  private ListItemInviteContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull LinearLayout contactImageContainer,
      @NonNull TextView contactName, @NonNull TextView textAlreadySharing,
      @NonNull ConstraintLayout wholeItem) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.contactImageContainer = contactImageContainer;
    this.contactName = contactName;
    this.textAlreadySharing = textAlreadySharing;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemInviteContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving attachment to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemInviteContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this item's own root, which bind needs.
    View root = inflater.inflate(R.layout.list_item_invite_contact, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemInviteContactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // A null lookup breaks here with id set to that lookup, and the throw below reports it.
    missingId: {
      id = com.briralix.business.R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      // contact_image_container and text_already_sharing use com.briralix.R, the others
      // com.briralix.business.R. Only the integer value is matched.
      id = R.id.contact_image_container;
      LinearLayout contactImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactImageContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.text_already_sharing;
      TextView textAlreadySharing = ViewBindings.findChildViewById(rootView, id);
      if (textAlreadySharing == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only beneath
      // rootView. A root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      return new ListItemInviteContactBinding((ConstraintLayout) rootView, contactImage,
          contactImageContainer, contactName, textAlreadySharing, wholeItem);
    }
    // getResourceName gives the readable package:type/name of the failing id, or throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
