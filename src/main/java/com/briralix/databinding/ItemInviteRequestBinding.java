/*
 * Inflates or wraps the item_invite_request layout and gives callers typed, final references to
 * its seven required child views, among them separate accept and deny buttons. Both inflate
 * overloads end in bind, which checks each id in a fixed order, throws naming the first missing
 * one, or builds the holder. Its ids other than the two buttons match those ItemInviteBinding
 * looks up, from the same R classes. The root must be a ConstraintLayout, cast unchecked in bind.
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

public final class ItemInviteRequestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonAccept;

  @NonNull
  public final MaterialButton buttonDeny;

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
   * Private, so only bind builds instances and each field has passed its null check.
   */
  private ItemInviteRequestBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonAccept, @NonNull MaterialButton buttonDeny,
      @NonNull ImageView contactImage, @NonNull ConstraintLayout loadingOverlay,
      @NonNull TextView textViewNameInvite, @NonNull LinearLayout userInfo,
      @NonNull TextView zoneName) {
    this.rootView = rootView;
    this.buttonAccept = buttonAccept;
    this.buttonDeny = buttonDeny;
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
  public static ItemInviteRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is left unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInviteRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the returned view is the item root; attaching is manual and needs a
    // non-null parent, or the next line throws NullPointerException.
    View root = inflater.inflate(R.layout.item_invite_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInviteRequestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Ids come from com.briralix.business.R, except user_info, which is in com.briralix.R.
      id = com.briralix.business.R.id.button_accept;
      // Lookup order sets the reported id: if button_accept and button_deny are both missing, the
      // block exits here and the message names only button_accept.
      MaterialButton buttonAccept = ViewBindings.findChildViewById(rootView, id);
      if (buttonAccept == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_deny;
      MaterialButton buttonDeny = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeny == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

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
      // findChildViewById searches below the root, so user_info may be nested; a view with this id
      // but another class throws ClassCastException on assignment instead of the missing-view
      // error.
      LinearLayout userInfo = ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zoneName;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      // Reached only when all seven are non-null; the root cast throws ClassCastException for any
      // other root type.
      return new ItemInviteRequestBinding((ConstraintLayout) rootView, buttonAccept, buttonDeny,
          contactImage, loadingOverlay, textViewNameInvite, userInfo, zoneName);
    }
    // getResourceName converts the failing id into its resource name, so the message shows which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
