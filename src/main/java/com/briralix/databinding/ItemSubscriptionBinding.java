/*
 * Binds the item_subscription layout, exposing its root ConstraintLayout and twelve child views as
 * final fields, including three MaterialButtons, a feature LinearLayout and a loading overlay. The
 * inflate overloads create the root without attaching it, optionally add it to a parent, then hand
 * it to bind. bind can also be called on a view that is already inflated. It looks up the twelve
 * ids one after another and builds an instance only when all are found. Otherwise it throws a
 * NullPointerException carrying the resource name of the first id that was not found.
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

public final class ItemSubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is assigned once in the constructor from a lookup that bind has already
   * checked for null. So none of them is null on a returned instance.
   */
  @NonNull
  public final MaterialButton buttonSubscribe;

  @NonNull
  public final MaterialButton buttonUnsubscribe;

  @NonNull
  public final MaterialButton buttonUpgrade;

  @NonNull
  public final TextView currentPlanLabel;

  @NonNull
  public final LinearLayout featureList;

  @NonNull
  public final TextView freeTrial;

  @NonNull
  public final TextView labelYouCan;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ImageView subscriptionImage;

  @NonNull
  public final ConstraintLayout subscriptionImageContainer;

  @NonNull
  public final TextView subscriptionPrice;

  @NonNull
  public final TextView subscriptionTitle;

  /**
   * Private, so instances come only from bind, which checks that every argument was found under
   * the same root.
   */
  private ItemSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonSubscribe, @NonNull MaterialButton buttonUnsubscribe,
      @NonNull MaterialButton buttonUpgrade, @NonNull TextView currentPlanLabel,
      @NonNull LinearLayout featureList, @NonNull TextView freeTrial, @NonNull TextView labelYouCan,
      @NonNull ConstraintLayout loadingOverlay, @NonNull ImageView subscriptionImage,
      @NonNull ConstraintLayout subscriptionImageContainer, @NonNull TextView subscriptionPrice,
      @NonNull TextView subscriptionTitle) {
    this.rootView = rootView;
    this.buttonSubscribe = buttonSubscribe;
    this.buttonUnsubscribe = buttonUnsubscribe;
    this.buttonUpgrade = buttonUpgrade;
    this.currentPlanLabel = currentPlanLabel;
    this.featureList = featureList;
    this.freeTrial = freeTrial;
    this.labelYouCan = labelYouCan;
    this.loadingOverlay = loadingOverlay;
    this.subscriptionImage = subscriptionImage;
    this.subscriptionImageContainer = subscriptionImageContainer;
    this.subscriptionPrice = subscriptionPrice;
    this.subscriptionTitle = subscriptionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent. The caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards means root is always the layout's own root, which
    // bind needs for its cast.
    View root = inflater.inflate(R.layout.item_subscription, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubscriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Lookups run in the listed order, so when several views are missing the exception names
    // whichever comes first. For example, if free_trial and subscription_title are both absent,
    // free_trial is reported.
    missingId: {
      id = com.briralix.business.R.id.button_subscribe;
      // The result is assigned to a typed variable. A view with this id but a different class
      // therefore fails with ClassCastException, not null.
      MaterialButton buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_unsubscribe;
      MaterialButton buttonUnsubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnsubscribe == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_upgrade;
      MaterialButton buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpgrade == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.current_plan_label;
      TextView currentPlanLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentPlanLabel == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.feature_list;
      LinearLayout featureList = ViewBindings.findChildViewById(rootView, id);
      if (featureList == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.free_trial;
      TextView freeTrial = ViewBindings.findChildViewById(rootView, id);
      if (freeTrial == null) {
        break missingId;
      }

      // label_you_can and subscription_image_container use com.briralix.R, the rest
      // com.briralix.business.R. Matching is by integer value only, so both must resolve to the ids
      // in the layout.
      id = R.id.label_you_can;
      TextView labelYouCan = ViewBindings.findChildViewById(rootView, id);
      if (labelYouCan == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.subscription_image;
      ImageView subscriptionImage = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImage == null) {
        break missingId;
      }

      id = R.id.subscription_image_container;
      ConstraintLayout subscriptionImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionImageContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.subscription_price;
      TextView subscriptionPrice = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPrice == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.subscription_title;
      TextView subscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitle == null) {
        break missingId;
      }

      // The root is cast only after every child lookup succeeded. A missing child is therefore
      // reported before a wrong root type would be.
      return new ItemSubscriptionBinding((ConstraintLayout) rootView, buttonSubscribe,
          buttonUnsubscribe, buttonUpgrade, currentPlanLabel, featureList, freeTrial, labelYouCan,
          loadingOverlay, subscriptionImage, subscriptionImageContainer, subscriptionPrice,
          subscriptionTitle);
    }
    // getResourceName turns the failing id into its package:type/name form for the message. It
    // throws Resources.NotFoundException instead if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
