/*
 * Binds the list_item_contact_zone layout, exposing its root and ten child views (four zone
 * indicator images, info and creator rows, a zone image with its container, and a name) as final
 * fields. The root also appears a second time as wholeItem. inflate builds the detached root,
 * optionally adds it to a parent, and passes it to bind. bind resolves the children in a fixed
 * order and throws a NullPointerException naming the first missing id. It constructs an instance
 * only when every lookup succeeded.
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

public final class ListItemContactZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView inZoneIndicator;

  @NonNull
  public final LinearLayout inZoneInfo;

  @NonNull
  public final TextView inZoneInfoText;

  @NonNull
  public final ImageView invisibleZoneIndicator;

  @NonNull
  public final ImageView outZoneIndicator;

  @NonNull
  public final ImageView warnZoneIndicator;

  /**
   * Not a child: bind assigns the root view itself here, so wholeItem == getRoot() on every
   * instance.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  @NonNull
  public final LinearLayout zoneCreator;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final LinearLayout zoneImageContainer;

  @NonNull
  public final TextView zoneName;

  /**
   * Receives the root twice, once as rootView and once as wholeItem. Both come from the same cast
   * in bind.
   */
  private ListItemContactZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView inZoneIndicator, @NonNull LinearLayout inZoneInfo,
      @NonNull TextView inZoneInfoText, @NonNull ImageView invisibleZoneIndicator,
      @NonNull ImageView outZoneIndicator, @NonNull ImageView warnZoneIndicator,
      @NonNull ConstraintLayout wholeItem, @NonNull LinearLayout zoneCreator,
      @NonNull ImageView zoneImage, @NonNull LinearLayout zoneImageContainer,
      @NonNull TextView zoneName) {
    this.rootView = rootView;
    this.inZoneIndicator = inZoneIndicator;
    this.inZoneInfo = inZoneInfo;
    this.inZoneInfoText = inZoneInfoText;
    this.invisibleZoneIndicator = invisibleZoneIndicator;
    this.outZoneIndicator = outZoneIndicator;
    this.warnZoneIndicator = warnZoneIndicator;
    this.wholeItem = wholeItem;
    this.zoneCreator = zoneCreator;
    this.zoneImage = zoneImage;
    this.zoneImageContainer = zoneImageContainer;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContactZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContactZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the item's own root comes back and can be cast in bind.
    View root = inflater.inflate(R.layout.list_item_contact_zone, parent, false);
    if (attachToParent) {
      // Uses parent directly, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContactZoneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // A lookup that returns null breaks out with id naming it. The throw after the block reports
    // that id.
    missingId: {
      // The four indicators and in_zone_info_text use com.briralix.R; the other ids use
      // com.briralix.business.R. Matching is by integer value, so each must resolve to the id in
      // the layout.
      id = R.id.in_zone_indicator;
      ImageView inZoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (inZoneIndicator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.in_zone_info;
      LinearLayout inZoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (inZoneInfo == null) {
        break missingId;
      }

      id = R.id.in_zone_info_text;
      TextView inZoneInfoText = ViewBindings.findChildViewById(rootView, id);
      if (inZoneInfoText == null) {
        break missingId;
      }

      id = R.id.invisible_zone_indicator;
      ImageView invisibleZoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (invisibleZoneIndicator == null) {
        break missingId;
      }

      id = R.id.out_zone_indicator;
      ImageView outZoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (outZoneIndicator == null) {
        break missingId;
      }

      id = R.id.warn_zone_indicator;
      ImageView warnZoneIndicator = ViewBindings.findChildViewById(rootView, id);
      if (warnZoneIndicator == null) {
        break missingId;
      }

      // wholeItem is the root, so it is taken by cast instead of a lookup. The search in
      // findChildViewById covers only views below rootView, not rootView itself. A
      // non-ConstraintLayout root throws ClassCastException here, after the six lookups above have
      // passed.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      id = com.briralix.business.R.id.zone_creator;
      LinearLayout zoneCreator = ViewBindings.findChildViewById(rootView, id);
      if (zoneCreator == null) {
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

      // Passes the root cast again as rootView, so the two fields always refer to one view.
      return new ListItemContactZoneBinding((ConstraintLayout) rootView, inZoneIndicator,
          inZoneInfo, inZoneInfoText, invisibleZoneIndicator, outZoneIndicator, warnZoneIndicator,
          wholeItem, zoneCreator, zoneImage, zoneImageContainer, zoneName);
    }
    // The first missing id in lookup order is the one reported. For example, with both
    // warn_zone_indicator and zone_name absent, warn_zone_indicator appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
