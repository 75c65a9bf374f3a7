/*
 * Holds typed references to the views of the contact info layout, so callers reach them as fields
 * instead of looking each id up. Callers either inflate the layout through one of the two inflate
 * methods or hand an already inflated tree to bind. Both paths end in bind, which finds every
 * required view under the root and passes them all to the private constructor. The resulting
 * object does not change: each field is final and set once, and getRoot hands back the same
 * ConstraintLayout that bind received. A layout lacking any one required view yields no binding,
 * only an exception naming the first absent id.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityContactInfoBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. Bind casts the view it was given to ConstraintLayout, so a
   * layout whose top element has another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout adViewContainer;

  @NonNull
  public final LinearLayout addRemoveContactContainer;

  @NonNull
  public final MaterialButton buttonAddContact;

  @NonNull
  public final ListView contactZonesList;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageViewContactPicture;

  @NonNull
  public final TextView lastKnownLocation;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final LinearLayout locationSwitchedOffLayout;

  @NonNull
  public final ConstraintLayout mainDescriptionLayout;

  @NonNull
  public final ImageButton menuBtn;

  @NonNull
  public final ImageButton notificationsBtn;

  @NonNull
  public final LinearLayout subscriptionExpiredLayout;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView textSharedZones;

  @NonNull
  public final TextView textViewTitleContactDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final LinearLayout yourContactIndicator;

  /**
   * Private, so instances come only from bind, after every view has been found non-null. Arguments
   * are positional, and several share a type: five LinearLayouts, four ConstraintLayouts, three
   * TextViews and three ImageButtons. Swapping two of the same type in the call from bind would
   * still compile and would quietly bind each field to the other's view.
   */
  private ActivityContactInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout adViewContainer, @NonNull LinearLayout addRemoveContactContainer,
      @NonNull MaterialButton buttonAddContact, @NonNull ListView contactZonesList,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageViewContactPicture,
      @NonNull TextView lastKnownLocation, @NonNull ConstraintLayout loadingOverlay,
      @NonNull LinearLayout locationSwitchedOffLayout,
      @NonNull ConstraintLayout mainDescriptionLayout, @NonNull ImageButton menuBtn,
      @NonNull ImageButton notificationsBtn, @NonNull LinearLayout subscriptionExpiredLayout,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView textSharedZones,
      @NonNull TextView textViewTitleContactDetails, @NonNull ConstraintLayout titleLL,
      @NonNull LinearLayout yourContactIndicator) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.addRemoveContactContainer = addRemoveContactContainer;
    this.buttonAddContact = buttonAddContact;
    this.contactZonesList = contactZonesList;
    this.imageButtonBack = imageButtonBack;
    this.imageViewContactPicture = imageViewContactPicture;
    this.lastKnownLocation = lastKnownLocation;
    this.loadingOverlay = loadingOverlay;
    this.locationSwitchedOffLayout = locationSwitchedOffLayout;
    this.mainDescriptionLayout = mainDescriptionLayout;
    this.menuBtn = menuBtn;
    this.notificationsBtn = notificationsBtn;
    this.subscriptionExpiredLayout = subscriptionExpiredLayout;
    this.swipeContainer = swipeContainer;
    this.textSharedZones = textSharedZones;
    this.textViewTitleContactDetails = textViewTitleContactDetails;
    this.titleLL = titleLL;
    this.yourContactIndicator = yourContactIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, the same instance on every call; every other field lies
    // inside its tree.
    return rootView;
  }

  @NonNull
  public static ActivityContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Form without a parent: the inflated root gets no layout params from a parent and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches by hand afterwards. That way root is
    // the layout's own top view rather than the parent, which is the view bind needs. Passing
    // parent still lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.activity_contact_info, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = com.briralix.business.R.id.adViewContainer;
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when none carries the id. The result is cast to the declared type on assignment, so a
      // view of another class under this id throws a ClassCastException before the null check is
      // reached.
      LinearLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.add_remove_contact_container;
      LinearLayout addRemoveContactContainer = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveContactContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_add_contact;
      MaterialButton buttonAddContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddContact == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contactZonesList;
      ListView contactZonesList = ViewBindings.findChildViewById(rootView, id);
      if (contactZonesList == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageView_contactPicture;
      ImageView imageViewContactPicture = ViewBindings.findChildViewById(rootView, id);
      if (imageViewContactPicture == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.last_known_location;
      TextView lastKnownLocation = ViewBindings.findChildViewById(rootView, id);
      if (lastKnownLocation == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.location_switched_off_layout;
      LinearLayout locationSwitchedOffLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationSwitchedOffLayout == null) {
        break missingId;
      }

      // This id and titleLL's come from com.briralix.R, the rest from com.briralix.business.R. The
      // layout's view must carry exactly this value, or the lookup returns null and bind throws.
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

      id = com.briralix.business.R.id.notifications_btn;
      ImageButton notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.subscription_expired_layout;
      LinearLayout subscriptionExpiredLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionExpiredLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.text_sharedZones;
      TextView textSharedZones = ViewBindings.findChildViewById(rootView, id);
      if (textSharedZones == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_titleContactDetails;
      TextView textViewTitleContactDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleContactDetails == null) {
        break missingId;
      }

      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.your_contact_indicator;
      LinearLayout yourContactIndicator = ViewBindings.findChildViewById(rootView, id);
      if (yourContactIndicator == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded, so every argument is non-null, as the
      // constructor's annotations require.
      return new ActivityContactInfoBinding((ConstraintLayout) rootView, adViewContainer,
          addRemoveContactContainer, buttonAddContact, contactZonesList, imageButtonBack,
          imageViewContactPicture, lastKnownLocation, loadingOverlay, locationSwitchedOffLayout,
          mainDescriptionLayout, menuBtn, notificationsBtn, subscriptionExpiredLayout,
          swipeContainer, textSharedZones, textViewTitleContactDetails, titleLL, yourContactIndicator);
    }
    // Reached only through a break, so id holds the id of the first lookup that failed. If both
    // menu_btn and titleLL are absent, only menu_btn is reported, because the lookups run in the
    // order above. getResourceName turns the int into a readable package:type/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
