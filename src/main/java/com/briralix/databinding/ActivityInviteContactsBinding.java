/*
 * Wraps the contacts-invite layout in typed, non-null references so callers can reach its search
 * field, two contact lists, invite button, loading overlay and title views without repeated
 * lookups. Both inflate overloads load the layout and hand its root to bind. bind looks up each
 * required child in a fixed order and calls the private constructor only after every lookup
 * succeeds. If a child is absent, no binding is built and a NullPointerException naming the first
 * absent id is thrown instead. All fields are final, so a binding stays tied to the one tree it
 * was built from.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityInviteContactsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the concrete ConstraintLayout type so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText fieldSearch;

  @NonNull
  public final TextInputLayout fieldSearchContainer;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final MaterialButton inviteButton;

  /**
   * listContacts and listShared are separate ListViews bound to different ids, so each needs its
   * own adapter and listeners.
   */
  @NonNull
  public final ListView listContacts;

  @NonNull
  public final ListView listShared;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final TextView textSelectContact;

  @NonNull
  public final TextView textShareWith;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  /**
   * Private, so the only way to get an instance is through bind, which has already null-checked
   * and typed every argument.
   */
  private ActivityInviteContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText fieldSearch, @NonNull TextInputLayout fieldSearchContainer,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageCategory,
      @NonNull MaterialButton inviteButton, @NonNull ListView listContacts,
      @NonNull ListView listShared, @NonNull LinearLayout llBottom,
      @NonNull ConstraintLayout loadingOverlay, @NonNull TextView textSelectContact,
      @NonNull TextView textShareWith, @NonNull TextView textViewTitleZoneDetails,
      @NonNull ConstraintLayout titleLL) {
    this.rootView = rootView;
    this.fieldSearch = fieldSearch;
    this.fieldSearchContainer = fieldSearchContainer;
    this.imageButtonBack = imageButtonBack;
    this.imageCategory = imageCategory;
    this.inviteButton = inviteButton;
    this.listContacts = listContacts;
    this.listShared = listShared;
    this.llBottom = llBottom;
    this.loadingOverlay = loadingOverlay;
    this.textSelectContact = textSelectContact;
    this.textShareWith = textShareWith;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.titleLL = titleLL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInviteContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to derive layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInviteContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true. The parent still supplies layout params, but
    // the inflater returns the layout's own root rather than the parent, which is what bind needs;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_invite_contacts, parent, false);
    // A true attachToParent requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInviteContactsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break from this labelled block skips the constructor and leaves id holding the id of the
    // lookup that failed.
    missingId: {
      // Ids come from both com.briralix.R and com.briralix.business.R, and each must match a view
      // inside this same tree.
      id = com.briralix.business.R.id.fieldSearch;
      // findChildViewById searches below rootView and yields null when no view there has this id.
      TextInputEditText fieldSearch = ViewBindings.findChildViewById(rootView, id);
      if (fieldSearch == null) {
        break missingId;
      }

      id = R.id.fieldSearchContainer;
      TextInputLayout fieldSearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (fieldSearchContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.image_category;
      ImageView imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.invite_button;
      MaterialButton inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.list_contacts;
      ListView listContacts = ViewBindings.findChildViewById(rootView, id);
      if (listContacts == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.list_shared;
      ListView listShared = ViewBindings.findChildViewById(rootView, id);
      if (listShared == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.text_select_contact;
      TextView textSelectContact = ViewBindings.findChildViewById(rootView, id);
      if (textSelectContact == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.text_share_with;
      TextView textShareWith = ViewBindings.findChildViewById(rootView, id);
      if (textShareWith == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_titleZoneDetails;
      TextView textViewTitleZoneDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleZoneDetails == null) {
        break missingId;
      }

      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      // The cast runs only after all thirteen lookups succeed, so a layout whose root is not a
      // ConstraintLayout fails here with a ClassCastException rather than the missing-view
      // message.
      return new ActivityInviteContactsBinding((ConstraintLayout) rootView, fieldSearch,
          fieldSearchContainer, imageButtonBack, imageCategory, inviteButton, listContacts,
          listShared, llBottom, loadingOverlay, textSelectContact, textShareWith,
          textViewTitleZoneDetails, titleLL);
    }
    // Reached only through a break. For example, if list_shared is absent, the six earlier lookups
    // succeed and id still holds list_shared's id. getResourceName then gives a name of the form
    // package:id/list_shared for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
