/*
 * Inflates or wraps the fragment_zone_item layout and gives callers typed, final references to its
 * fourteen required child views. Both inflate overloads end in bind, which checks each id in a
 * fixed order and throws with the first missing id's resource name, or builds the holder when all
 * are present. Ids are drawn from two R classes, so each layout id must be defined where bind
 * looks for it. The root must be a ConstraintLayout, which bind casts without a check.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

/**
 * References are final and tied to one inflated tree; binding another tree means calling bind
 * again.
 */
public final class FragmentZoneItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton chartBtn;

  @NonNull
  public final ImageButton chatBtn;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final TextView inZoneInfo;

  @NonNull
  public final TextView newMessagesIndicator;

  @NonNull
  public final ConstraintLayout topPart;

  @NonNull
  public final LinearLayout zoneClients;

  /**
   * A separate view from the root even though both are ConstraintLayouts: bind finds it below the
   * root, so the root's own id cannot satisfy this field.
   */
  @NonNull
  public final ConstraintLayout zoneContainer;

  @NonNull
  public final LinearLayout zoneCreator;

  @NonNull
  public final ConstraintLayout zoneDetailsContainer;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final LinearLayout zoneImageContainer;

  @NonNull
  public final TextView zoneName;

  @NonNull
  public final LinearLayout zoneNameAndUsers;

  /**
   * Private, so instances come only from bind and every field has passed its null check.
   */
  private FragmentZoneItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton chartBtn, @NonNull ImageButton chatBtn,
      @NonNull ImageView imageCategory, @NonNull TextView inZoneInfo,
      @NonNull TextView newMessagesIndicator, @NonNull ConstraintLayout topPart,
      @NonNull LinearLayout zoneClients, @NonNull ConstraintLayout zoneContainer,
      @NonNull LinearLayout zoneCreator, @NonNull ConstraintLayout zoneDetailsContainer,
      @NonNull ImageView zoneImage, @NonNull LinearLayout zoneImageContainer,
      @NonNull TextView zoneName, @NonNull LinearLayout zoneNameAndUsers) {
    this.rootView = rootView;
    this.chartBtn = chartBtn;
    this.chatBtn = chatBtn;
    this.imageCategory = imageCategory;
    this.inZoneInfo = inZoneInfo;
    this.newMessagesIndicator = newMessagesIndicator;
    this.topPart = topPart;
    this.zoneClients = zoneClients;
    this.zoneContainer = zoneContainer;
    this.zoneCreator = zoneCreator;
    this.zoneDetailsContainer = zoneDetailsContainer;
    this.zoneImage = zoneImage;
    this.zoneImageContainer = zoneImageContainer;
    this.zoneName = zoneName;
    this.zoneNameAndUsers = zoneNameAndUsers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZoneItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null and false, so the root is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZoneItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false in all cases so the returned view is the item root, not the parent; a
    // non-null parent still supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_zone_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZoneItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Most ids come from com.briralix.business.R. top_part and zone_name_and_users come from
      // com.briralix.R, so moving a view between layouts changes which R class must define its id.
      id = com.briralix.business.R.id.chart_btn;
      // Lookup order decides which id the error names when several are absent: if chart_btn and
      // top_part are both missing, the block exits at chart_btn and only that name appears.
      ImageButton chartBtn = ViewBindings.findChildViewById(rootView, id);
      if (chartBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.chat_btn;
      ImageButton chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.image_category;
      ImageView imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.in_zone_info;
      TextView inZoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (inZoneInfo == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.new_messages_indicator;
      TextView newMessagesIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newMessagesIndicator == null) {
        break missingId;
      }

      id = R.id.top_part;
      ConstraintLayout topPart = ViewBindings.findChildViewById(rootView, id);
      if (topPart == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_clients;
      LinearLayout zoneClients = ViewBindings.findChildViewById(rootView, id);
      if (zoneClients == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_container;
      ConstraintLayout zoneContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoneContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_creator;
      LinearLayout zoneCreator = ViewBindings.findChildViewById(rootView, id);
      if (zoneCreator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_details_container;
      ConstraintLayout zoneDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoneDetailsContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_image;
      ImageView zoneImage = ViewBindings.findChildViewById(rootView, id);
      if (zoneImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_image_container;
      LinearLayout zoneImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoneImageContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_name;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every one of the fourteen views was found.
      id = R.id.zone_name_and_users;
      LinearLayout zoneNameAndUsers = ViewBindings.findChildViewById(rootView, id);
      if (zoneNameAndUsers == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the layout root has another
      // type, even after all children were found.
      return new FragmentZoneItemBinding((ConstraintLayout) rootView, chartBtn, chatBtn,
          imageCategory, inZoneInfo, newMessagesIndicator, topPart, zoneClients, zoneContainer,
          zoneCreator, zoneDetailsContainer, zoneImage, zoneImageContainer, zoneName,
          zoneNameAndUsers);
    }
    // getResourceName turns the stored int id back into its package, type and entry name, so the
    // message names the view that failed rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers see the failure at bind time rather than a null
    // field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
