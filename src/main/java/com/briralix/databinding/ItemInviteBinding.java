/*
 * Inflates or wraps the item_invite layout and gives callers typed, final references to its six
 * required child views: a details button, a contact image, a loading overlay, two text views and a
 * user info row. Both inflate overloads end in bind, which looks the ids up in a fixed order,
 * throws naming the first missing one, or builds the holder. The root must be a ConstraintLayout,
 * cast unchecked in bind.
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
import com.google.android.material.button.MaterialButton;

public final class ItemInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonDetails;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final TextView textViewNameInvite;

  @NonNull
  public final LinearLayout userInfo;

  @NonNull
  public final TextView zoneName;

  /**
   * Private, so only bind creates instances, after each view has been found.
   */
  private ItemInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonDetails, @NonNull ImageView contactImage,
      @NonNull ConstraintLayout loadingOverlay, @NonNull TextView textViewNameInvite,
      @NonNull LinearLayout userInfo, @NonNull TextView zoneName) {
    this.rootView = rootView;
    this.buttonDetails = buttonDetails;
    this.contactImage = contactImage;
    this.loadingOverlay = loadingOverlay;
    this.textViewNameInvite = textViewNameInvite;
    this.userInfo = userInfo;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInviteBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the returned view is the item root, not the parent; a true
    // attachToParent then needs a non-null parent or the next line throws NullPointerException.
    View root = inflater.inflate(R.layout.item_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Only user_info is resolved from com.briralix.R. The other ids come from the business
      // module's R class.
      id = com.briralix.business.R.id.button_details;
      MaterialButton buttonDetails = ViewBindings.findChildViewById(rootView, id);
      if (buttonDetails == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      // Same id name as the overlay in FragmentTableBinding, both from com.briralix.business.R;
      // the lookup stays scoped to this root, so other layouts using the id do not interfere.
      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textViewNameInvite;
      TextView textViewNameInvite = ViewBindings.findChildViewById(rootView, id);
      if (textViewNameInvite == null) {
        break missingId;
      }

      id = R.id.user_info;
      LinearLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zoneName;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      // Reached only when all six lookups are non-null; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ItemInviteBinding((ConstraintLayout) rootView, buttonDetails, contactImage,
          loadingOverlay, textViewNameInvite, userInfo, zoneName);
    }
    // id still holds the failing lookup, for example user_info when the first four views exist and
    // it does not, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
