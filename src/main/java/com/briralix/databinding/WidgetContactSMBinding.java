/*
 * Wraps the widget_contact_s_m layout in an object with final references to its RelativeLayout
 * root and eight named views, where wholeScreen is the root itself. Both inflate overloads pass
 * the inflated tree to bind, which looks up seven ids in order and gives them to the private
 * constructor. The first id not found ends the lookups with a NullPointerException carrying its
 * resource name.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

/**
 * The fields are assigned once in the constructor and refer to views inside the tree passed to
 * bind.
 */
public final class WidgetContactSMBinding implements ViewBinding {
  /**
   * The same object as wholeScreen; getRoot hands it out.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contactContainer;

  @NonNull
  public final ImageView imagePreviewUser;

  @NonNull
  public final ProgressBar loadingProgressbar;

  @NonNull
  public final TextView sinceShort;

  /**
   * Taken from the root by casting in bind rather than by id.
   */
  @NonNull
  public final RelativeLayout wholeScreen;

  @NonNull
  public final LinearLayout zoneBackIndicator;

  @NonNull
  public final LinearLayout zoneDetailsContainer;

  @NonNull
  public final ImageView zoneImage;

  /**
   * Only bind creates instances, and only after all seven views were found.
   */
  private WidgetContactSMBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contactContainer, @NonNull ImageView imagePreviewUser,
      @NonNull ProgressBar loadingProgressbar, @NonNull TextView sinceShort,
      @NonNull RelativeLayout wholeScreen, @NonNull LinearLayout zoneBackIndicator,
      @NonNull LinearLayout zoneDetailsContainer, @NonNull ImageView zoneImage) {
    this.rootView = rootView;
    this.contactContainer = contactContainer;
    this.imagePreviewUser = imagePreviewUser;
    this.loadingProgressbar = loadingProgressbar;
    this.sinceShort = sinceShort;
    this.wholeScreen = wholeScreen;
    this.zoneBackIndicator = zoneBackIndicator;
    this.zoneDetailsContainer = zoneDetailsContainer;
    this.zoneImage = zoneImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContactSMBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContactSMBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflated root is returned for bind, while a given parent
    // still provides the root's layout params.
    View root = inflater.inflate(R.layout.widget_contact_s_m, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContactSMBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // contact_container, image_preview_user, zone_details_container and zone_image use
      // com.briralix.business.R; the other three ids use this package's R.
      id = com.briralix.business.R.id.contact_container;
      LinearLayout contactContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.image_preview_user;
      ImageView imagePreviewUser = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewUser == null) {
        break missingId;
      }

      id = R.id.loading_progressbar;
      ProgressBar loadingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressbar == null) {
        break missingId;
      }

      id = R.id.since_short;
      TextView sinceShort = ViewBindings.findChildViewById(rootView, id);
      if (sinceShort == null) {
        break missingId;
      }

      // Runs after since_short, so a root of the wrong type throws ClassCastException only once
      // the four lookups above have succeeded.
      RelativeLayout wholeScreen = (RelativeLayout) rootView;

      id = R.id.zone_back_indicator;
      LinearLayout zoneBackIndicator = ViewBindings.findChildViewById(rootView, id);
      if (zoneBackIndicator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_details_container;
      LinearLayout zoneDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoneDetailsContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_image;
      ImageView zoneImage = ViewBindings.findChildViewById(rootView, id);
      if (zoneImage == null) {
        break missingId;
      }

      // rootView and wholeScreen receive the same cast root.
      return new WidgetContactSMBinding((RelativeLayout) rootView, contactContainer,
          imagePreviewUser, loadingProgressbar, sinceShort, wholeScreen, zoneBackIndicator,
          zoneDetailsContainer, zoneImage);
    }
    // Example: if only zone_back_indicator is absent, the first four lookups pass, id holds
    // zone_back_indicator when the block is left, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly bound object is returned; a missing view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
