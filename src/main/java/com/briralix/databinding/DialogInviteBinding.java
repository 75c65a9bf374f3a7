/*
 * Gives typed access to the views of the dialog_invite layout. Either inflate overload loads that
 * layout and hands its root to bind. bind looks up four child views by id in a fixed order and
 * builds the binding only when all four are found. Otherwise bind throws before any instance
 * exists, so each public field of a returned binding holds a view.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

/**
 * Instances are built only through bind, since the constructor is private; the root is kept
 * private and read through getRoot.
 */
public final class DialogInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final LinearLayout linearLayoutInviteContact;

  @NonNull
  public final LinearLayout linearLayoutShareLink;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  private DialogInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull LinearLayout linearLayoutInviteContact,
      @NonNull LinearLayout linearLayoutShareLink, @NonNull ConstraintLayout loadingOverlay) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.linearLayoutInviteContact = linearLayoutInviteContact;
    this.linearLayoutShareLink = linearLayoutShareLink;
    this.loadingOverlay = loadingOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here lets it supply layout params without attaching the view; attaching is
    // left to addView below, so attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still naming the view being sought; e.g. if button_Close
    // is found but linearLayout_inviteContact is not, the exception below names
    // linearLayout_inviteContact.
    missingId: {
      id = R.id.button_Close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.linearLayout_inviteContact;
      LinearLayout linearLayoutInviteContact = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutInviteContact == null) {
        break missingId;
      }

      id = R.id.linearLayout_shareLink;
      LinearLayout linearLayoutShareLink = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutShareLink == null) {
        break missingId;
      }

      // This id comes from com.briralix.business.R, not com.briralix.R, so the layout must use that
      // same id.
      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new DialogInviteBinding((ConstraintLayout) rootView, buttonClose,
          linearLayoutInviteContact, linearLayoutShareLink, loadingOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
