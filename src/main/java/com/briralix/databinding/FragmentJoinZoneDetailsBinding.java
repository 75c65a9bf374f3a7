/*
 * Gives typed access to the nineteen child views of the fragment_join_zone_details layout and its
 * ConstraintLayout root. Both inflate overloads inflate the layout and pass its root to bind. bind
 * looks up each child by id in a fixed order and, only when every lookup succeeds, hands them all
 * to the private constructor. If a lookup returns null, bind throws, naming the first id that was
 * not found, so any binding it returns has every field set. All fields are final, and nothing
 * changes after construction.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the layout root through
 * getRoot.
 */
public final class FragmentJoinZoneDetailsBinding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to ConstraintLayout, and is only exposed through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout byPlaceholder;

  @NonNull
  public final TextView contactsHint;

  @NonNull
  public final LinearLayout contactsList;

  @NonNull
  public final TextView descrHint;

  @NonNull
  public final TextView descriptionValue;

  @NonNull
  public final ImageView imageViewZonePicture;

  @NonNull
  public final MaterialButton joinButton;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ConstraintLayout mainDescriptionLayout;

  @NonNull
  public final LinearLayout notificationsLayout;

  @NonNull
  public final LinearLayout notifyLayout;

  @NonNull
  public final MaterialButton onMapsBtn;

  @NonNull
  public final RadioButton radioButtonAll;

  @NonNull
  public final RadioButton radioButtonCreator;

  @NonNull
  public final RadioButton radioButtonNobody;

  @NonNull
  public final MaterialButton rejectButton;

  @NonNull
  public final ShimmerFrameLayout shimmerViewZonePicture;

  @NonNull
  public final SwitchMaterial switchZoneNotifications;

  @NonNull
  public final SwitchMaterial switchZoneNotificationsMyself;

  /**
   * Only bind calls this constructor, and only after all nineteen lookups returned non-null views,
   * so none of these arguments is null.
   */
  private FragmentJoinZoneDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout byPlaceholder, @NonNull TextView contactsHint,
      @NonNull LinearLayout contactsList, @NonNull TextView descrHint,
      @NonNull TextView descriptionValue, @NonNull ImageView imageViewZonePicture,
      @NonNull MaterialButton joinButton, @NonNull ConstraintLayout loadingOverlay,
      @NonNull ConstraintLayout mainDescriptionLayout, @NonNull LinearLayout notificationsLayout,
      @NonNull LinearLayout notifyLayout, @NonNull MaterialButton onMapsBtn,
      @NonNull RadioButton radioButtonAll, @NonNull RadioButton radioButtonCreator,
      @NonNull RadioButton radioButtonNobody, @NonNull MaterialButton rejectButton,
      @NonNull ShimmerFrameLayout shimmerViewZonePicture,
      @NonNull SwitchMaterial switchZoneNotifications,
      @NonNull SwitchMaterial switchZoneNotificationsMyself) {
    this.rootView = rootView;
    this.byPlaceholder = byPlaceholder;
    this.contactsHint = contactsHint;
    this.contactsList = contactsList;
    this.descrHint = descrHint;
    this.descriptionValue = descriptionValue;
    this.imageViewZonePicture = imageViewZonePicture;
    this.joinButton = joinButton;
    this.loadingOverlay = loadingOverlay;
    this.mainDescriptionLayout = mainDescriptionLayout;
    this.notificationsLayout = notificationsLayout;
    this.notifyLayout = notifyLayout;
    this.onMapsBtn = onMapsBtn;
    this.radioButtonAll = radioButtonAll;
    this.radioButtonCreator = radioButtonCreator;
    this.radioButtonNobody = radioButtonNobody;
    this.rejectButton = rejectButton;
    this.shimmerViewZonePicture = shimmerViewZonePicture;
    this.switchZoneNotifications = switchZoneNotifications;
    this.switchZoneNotificationsMyself = switchZoneNotificationsMyself;
  }

  /**
   * Returns the same root object on every call, and its ConstraintLayout return type narrows the
   * View type that ViewBinding declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a view tree.
   */
  @NonNull
  public static FragmentJoinZoneDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoinZoneDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent. It also makes inflate return the layout root rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_join_zone_details, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so if a required view is missing, the exception comes
    // after the root is already in parent.
    return bind(root);
  }

  @NonNull
  public static FragmentJoinZoneDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // ViewBindings.findChildViewById searches only the descendants of rootView, not rootView
    // itself. If rootView is not a ViewGroup, the first lookup returns null and the error names
    // by_placeholder.
    missingId: {
      // Ids here mix com.briralix.business.R and com.briralix.R; only the integer value is compared,
      // so each must equal an id actually present in the inflated layout.
      id = com.briralix.business.R.id.by_placeholder;
      // The lookup's result type comes from the variable it is assigned to. A view that has the
      // right id but a different class throws ClassCastException here instead of being reported as
      // missing.
      LinearLayout byPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (byPlaceholder == null) {
        break missingId;
      }

      id = R.id.contacts_hint;
      TextView contactsHint = ViewBindings.findChildViewById(rootView, id);
      if (contactsHint == null) {
        break missingId;
      }

      id = R.id.contacts_list;
      LinearLayout contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.descr_hint;
      TextView descrHint = ViewBindings.findChildViewById(rootView, id);
      if (descrHint == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.description_value;
      TextView descriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (descriptionValue == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageView_zonePicture;
      ImageView imageViewZonePicture = ViewBindings.findChildViewById(rootView, id);
      if (imageViewZonePicture == null) {
        break missingId;
      }

      id = R.id.join_button;
      MaterialButton joinButton = ViewBindings.findChildViewById(rootView, id);
      if (joinButton == null) {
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

      id = com.briralix.business.R.id.notifications_layout;
      LinearLayout notificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.notify_layout;
      LinearLayout notifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifyLayout == null) {
        break missingId;
      }

      id = R.id.onMapsBtn;
      MaterialButton onMapsBtn = ViewBindings.findChildViewById(rootView, id);
      if (onMapsBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_all;
      RadioButton radioButtonAll = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAll == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_creator;
      RadioButton radioButtonCreator = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCreator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_nobody;
      RadioButton radioButtonNobody = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonNobody == null) {
        break missingId;
      }

      id = R.id.reject_button;
      MaterialButton rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.shimmer_view_zonePicture;
      ShimmerFrameLayout shimmerViewZonePicture = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewZonePicture == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_zone_notifications;
      SwitchMaterial switchZoneNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchZoneNotifications == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_zone_notifications_myself;
      SwitchMaterial switchZoneNotificationsMyself = ViewBindings.findChildViewById(rootView, id);
      if (switchZoneNotificationsMyself == null) {
        break missingId;
      }

      // The root is cast only after every child was found. A layout whose root is not a
      // ConstraintLayout throws ClassCastException here, not the missing-view error.
      return new FragmentJoinZoneDetailsBinding((ConstraintLayout) rootView, byPlaceholder,
          contactsHint, contactsList, descrHint, descriptionValue, imageViewZonePicture, joinButton,
          loadingOverlay, mainDescriptionLayout, notificationsLayout, notifyLayout, onMapsBtn,
          radioButtonAll, radioButtonCreator, radioButtonNobody, rejectButton,
          shimmerViewZonePicture, switchZoneNotifications, switchZoneNotificationsMyself);
    }
    // Reached only through a break, so id holds the failing id. For example, if join_button is
    // absent but the six ids checked before it exist, the message names join_button.
    // getResourceName throws Resources.NotFoundException if the id is not in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see this exception from either inflate overload as well as from bind, because both
    // inflate overloads end in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
