/*
 * Wraps the widget_contact_s_s_n layout, whose root is a LinearLayout, in an object with final
 * references to that root and eight named views, with wholeScreen being the root itself. Both
 * inflate overloads hand the inflated tree to bind, which looks up seven ids in a fixed order and
 * passes them to the private constructor. The first id not found stops the lookups and throws a
 * NullPointerException with its resource name.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

/**
 * The fields are assigned once and point into the tree given to bind.
 */
public final class WidgetContactSSNBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, matching the cast in bind, and shared with wholeScreen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contactContainer;

  @NonNull
  public final ImageView imagePreviewUser;

  @NonNull
  public final ProgressBar loadingProgressbar;

  @NonNull
  public final TextView sinceShort;

  /**
   * Filled from the root by a LinearLayout cast, not by an id lookup.
   */
  @NonNull
  public final LinearLayout wholeScreen;

  @NonNull
  public final LinearLayout zoneBackIndicator;

  @NonNull
  public final LinearLayout zoneDetailsContainer;

  @NonNull
  public final ImageView zoneImage;

  /**
   * Only bind calls this, after all seven lookups returned views.
   */
  private WidgetContactSSNBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contactContainer, @NonNull ImageView imagePreviewUser,
      @NonNull ProgressBar loadingProgressbar, @NonNull TextView sinceShort,
      @NonNull LinearLayout wholeScreen, @NonNull LinearLayout zoneBackIndicator,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContactSSNBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContactSSNBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns this layout's root rather than the parent,
    // while a given parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.widget_contact_s_s_n, parent, false);
    // When the flag is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContactSSNBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // contact_container, image_preview_user, zone_details_container and zone_image use
      // com.briralix.business.R; the remaining ids use this package's R.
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

      // A root that is not a LinearLayout throws ClassCastException here, once the four lookups
      // above have succeeded.
      LinearLayout wholeScreen = (LinearLayout) rootView;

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

      // The same cast root becomes both rootView and wholeScreen.
      return new WidgetContactSSNBinding((LinearLayout) rootView, contactContainer,
          imagePreviewUser, loadingProgressbar, sinceShort, wholeScreen, zoneBackIndicator,
          zoneDetailsContainer, zoneImage);
    }
    // Example: if since_short is absent, the three lookups before it pass, id holds since_short's
    // value when the block is left, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps a binding with a null field from ever reaching callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
