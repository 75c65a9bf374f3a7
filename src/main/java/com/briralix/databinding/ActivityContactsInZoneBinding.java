/*
 * Binds the activity_contacts_in_zone layout to twenty-nine typed child views so callers read them
 * as fields instead of looking them up. Either inflate overload creates the layout and passes its
 * root to bind, or a caller hands an already inflated root to bind directly. bind resolves each id
 * in a fixed order and calls the private constructor only when every lookup has succeeded. The
 * constructor stores the views together with the root. If any lookup fails, no instance is built
 * and an exception names the first id that was not found.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot without knowing
 * the concrete type; the public final fields are the per-view handles, set once and never
 * reassigned.
 */
public final class ActivityContactsInZoneBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the view it was given to that type; only getRoot
   * exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field below, this holds the child bind found under the matching id; since
   * the constructor is private and bind reaches it only after all lookups succeed, none of these
   * fields is null on an instance that exists.
   */
  @NonNull
  public final LinearLayout adViewContainer;

  @NonNull
  public final MaterialButton assignAdminsBtn;

  @NonNull
  public final MaterialButton cancelAdminsBtn;

  @NonNull
  public final MaterialButton cancelMembersBtn;

  @NonNull
  public final ImageButton chatBtn;

  @NonNull
  public final TextView contactsNumber;

  @NonNull
  public final ListView contactsZone;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final ImageView imageViewZonePicture;

  @NonNull
  public final FloatingActionButton inviteButton;

  @NonNull
  public final TextView labelRemoveMembers;

  @NonNull
  public final TextView labelSelectAdmins;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ConstraintLayout mainDescriptionLayout;

  @NonNull
  public final ImageButton menuBtn;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final Button messageOkBtn;

  @NonNull
  public final MaterialButton removeMembersBtn;

  @NonNull
  public final ConstraintLayout removeMembersPanel;

  @NonNull
  public final ConstraintLayout selectAdminsPanel;

  @NonNull
  public final ImageButton showOnMapBtn;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final LinearLayout zoneBillingProblemsLayout;

  @NonNull
  public final LinearLayout zoneCreator;

  @NonNull
  public final ImageButton zoneHistoryBtn;

  /**
   * Copies its arguments without checks of its own; the non-null guarantee comes from bind, its
   * sole caller.
   */
  private ActivityContactsInZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout adViewContainer, @NonNull MaterialButton assignAdminsBtn,
      @NonNull MaterialButton cancelAdminsBtn, @NonNull MaterialButton cancelMembersBtn,
      @NonNull ImageButton chatBtn, @NonNull TextView contactsNumber,
      @NonNull ListView contactsZone, @NonNull ImageButton imageButtonBack,
      @NonNull ImageView imageCategory, @NonNull ImageView imageViewZonePicture,
      @NonNull FloatingActionButton inviteButton, @NonNull TextView labelRemoveMembers,
      @NonNull TextView labelSelectAdmins, @NonNull ConstraintLayout loadingOverlay,
      @NonNull ConstraintLayout mainDescriptionLayout, @NonNull ImageButton menuBtn,
      @NonNull TextView message, @NonNull ConstraintLayout messageContainer,
      @NonNull Button messageOkBtn, @NonNull MaterialButton removeMembersBtn,
      @NonNull ConstraintLayout removeMembersPanel, @NonNull ConstraintLayout selectAdminsPanel,
      @NonNull ImageButton showOnMapBtn, @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextView textViewTitleZoneDetails, @NonNull ConstraintLayout titleLL,
      @NonNull LinearLayout zoneBillingProblemsLayout, @NonNull LinearLayout zoneCreator,
      @NonNull ImageButton zoneHistoryBtn) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.assignAdminsBtn = assignAdminsBtn;
    this.cancelAdminsBtn = cancelAdminsBtn;
    this.cancelMembersBtn = cancelMembersBtn;
    this.chatBtn = chatBtn;
    this.contactsNumber = contactsNumber;
    this.contactsZone = contactsZone;
    this.imageButtonBack = imageButtonBack;
    this.imageCategory = imageCategory;
    this.imageViewZonePicture = imageViewZonePicture;
    this.inviteButton = inviteButton;
    this.labelRemoveMembers = labelRemoveMembers;
    this.labelSelectAdmins = labelSelectAdmins;
    this.loadingOverlay = loadingOverlay;
    this.mainDescriptionLayout = mainDescriptionLayout;
    this.menuBtn = menuBtn;
    this.message = message;
    this.messageContainer = messageContainer;
    this.messageOkBtn = messageOkBtn;
    this.removeMembersBtn = removeMembersBtn;
    this.removeMembersPanel = removeMembersPanel;
    this.selectAdminsPanel = selectAdminsPanel;
    this.showOnMapBtn = showOnMapBtn;
    this.swipeContainer = swipeContainer;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.titleLL = titleLL;
    this.zoneBillingProblemsLayout = zoneBillingProblemsLayout;
    this.zoneCreator = zoneCreator;
    this.zoneHistoryBtn = zoneHistoryBtn;
  }

  /**
   * Returns the same root object on every call: for inflate it is the top view of the inflated
   * layout, and for bind it is whatever view the caller passed in.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment, so the root gets no layout
   * parameters from a parent and the caller must attach it, for example through setContentView.
   */
  @NonNull
  public static ActivityContactsInZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the layout; parent and attachToParent affect only layout parameters and
   * placement, not which views are bound.
   */
  @NonNull
  public static ActivityContactsInZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching, makes inflate return the layout's own root instead
    // of parent, which is the view bind needs; a non-null parent still supplies layout parameters
    // for that root.
    View root = inflater.inflate(R.layout.activity_contacts_in_zone, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly;
    // with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind can still throw here if an expected id is absent, and by then the root may already have
    // been added to parent.
    return bind(root);
  }

  /**
   * Also usable on its own for a root inflated elsewhere; the view must be a ConstraintLayout and
   * must contain every listed id somewhere below it.
   */
  @NonNull
  public static ActivityContactsInZoneBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labelled block lets any failed lookup skip the return with break, leaving id set to the
    // constant that failed, so the code after the block has the exact id to report.
    missingId: {
      // Each step stores the constant in id before searching; that order is what makes id name the
      // failing view at the break.
      id = com.briralix.business.R.id.adViewContainer;
      // findChildViewById walks the root's children and returns the first match or null; its
      // result is cast to the declared local type on assignment, so a view with the right id but
      // the wrong class throws ClassCastException rather than counting as missing.
      LinearLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.assign_admins_btn;
      MaterialButton assignAdminsBtn = ViewBindings.findChildViewById(rootView, id);
      if (assignAdminsBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.cancel_admins_btn;
      MaterialButton cancelAdminsBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelAdminsBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.cancel_members_btn;
      MaterialButton cancelMembersBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelMembersBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.chat_btn;
      ImageButton chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contacts_number;
      TextView contactsNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactsNumber == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contacts_zone;
      ListView contactsZone = ViewBindings.findChildViewById(rootView, id);
      if (contactsZone == null) {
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

      id = com.briralix.business.R.id.imageView_zonePicture;
      ImageView imageViewZonePicture = ViewBindings.findChildViewById(rootView, id);
      if (imageViewZonePicture == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.invite_button;
      FloatingActionButton inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      // Ids are taken from com.briralix.R, com.briralix.business.R and com.anychart.R. A lookup
      // matches only if the constant equals the id the view carries in the inflated layout.
      id = R.id.label_remove_members;
      TextView labelRemoveMembers = ViewBindings.findChildViewById(rootView, id);
      if (labelRemoveMembers == null) {
        break missingId;
      }

      id = R.id.label_select_admins;
      TextView labelSelectAdmins = ViewBindings.findChildViewById(rootView, id);
      if (labelSelectAdmins == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.main_description_layout;
      ConstraintLayout mainDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainDescriptionLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.menu_btn;
      ImageButton menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = com.anychart.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.message_container;
      ConstraintLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.message_ok_btn;
      Button messageOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (messageOkBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.remove_members_btn;
      MaterialButton removeMembersBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeMembersBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.remove_members_panel;
      ConstraintLayout removeMembersPanel = ViewBindings.findChildViewById(rootView, id);
      if (removeMembersPanel == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.select_admins_panel;
      ConstraintLayout selectAdminsPanel = ViewBindings.findChildViewById(rootView, id);
      if (selectAdminsPanel == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.show_on_map_btn;
      ImageButton showOnMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (showOnMapBtn == null) {
        break missingId;
      }

      // Lookups run in field order, so when several views are absent only the first in this
      // sequence is reported; for example, if both swipeContainer and zoneCreator are missing, the
      // message names swipeContainer's id.
      id = com.briralix.business.R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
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

      id = com.briralix.business.R.id.zone_billing_problems_layout;
      LinearLayout zoneBillingProblemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoneBillingProblemsLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_creator;
      LinearLayout zoneCreator = ViewBindings.findChildViewById(rootView, id);
      if (zoneCreator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_history_btn;
      ImageButton zoneHistoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (zoneHistoryBtn == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; a root of any type other than ConstraintLayout
      // throws ClassCastException here, after all the searches have run.
      return new ActivityContactsInZoneBinding((ConstraintLayout) rootView, adViewContainer,
          assignAdminsBtn, cancelAdminsBtn, cancelMembersBtn, chatBtn, contactsNumber, contactsZone,
          imageButtonBack, imageCategory, imageViewZonePicture, inviteButton, labelRemoveMembers,
          labelSelectAdmins, loadingOverlay, mainDescriptionLayout, menuBtn, message,
          messageContainer, messageOkBtn, removeMembersBtn, removeMembersPanel, selectAdminsPanel,
          showOnMapBtn, swipeContainer, textViewTitleZoneDetails, titleLL, zoneBillingProblemsLayout,
          zoneCreator, zoneHistoryBtn);
    }
    // id still holds the failing constant; getResourceName turns it into the full
    // package:type/entry name, and throws Resources.NotFoundException if the current resources do
    // not know that id.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns a partial binding; for example, with chat_btn absent the message is the
    // fixed prefix followed by the full name whose entry part is chat_btn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
