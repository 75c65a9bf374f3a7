/*
 * Wraps the widget_contact_m_s layout in an object with final references to its RelativeLayout
 * root and twelve named views, with wholeScreen being the root itself. The inflate overloads build
 * the view tree and pass it to bind, which looks up eleven ids in a fixed order and hands the
 * results to the private constructor. If any id is not found, the lookups stop and a
 * NullPointerException names the first missing one. Unlike the m_m binding, no widget_sample_logo
 * lookup is made.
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
 * The public fields are assigned once and point into the view tree passed to bind.
 */
public final class WidgetContactMSBinding implements ViewBinding {
  /**
   * Shared with wholeScreen; getRoot returns this reference.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contactContainer;

  @NonNull
  public final ImageView imagePreviewUser;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final ProgressBar loadingProgressbar;

  @NonNull
  public final TextView stateType;

  @NonNull
  public final TextView timeElapsed;

  @NonNull
  public final TextView userName;

  /**
   * Filled from the root by a cast in bind, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout wholeScreen;

  @NonNull
  public final LinearLayout zoneDetailsContainer;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final TextView zoneName;

  @NonNull
  public final ImageView zoneState;

  /**
   * Reached only through bind, after all eleven lookups found views.
   */
  private WidgetContactMSBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contactContainer, @NonNull ImageView imagePreviewUser,
      @NonNull LinearLayout indicator, @NonNull ProgressBar loadingProgressbar,
      @NonNull TextView stateType, @NonNull TextView timeElapsed, @NonNull TextView userName,
      @NonNull RelativeLayout wholeScreen, @NonNull LinearLayout zoneDetailsContainer,
      @NonNull ImageView zoneImage, @NonNull TextView zoneName, @NonNull ImageView zoneState) {
    this.rootView = rootView;
    this.contactContainer = contactContainer;
    this.imagePreviewUser = imagePreviewUser;
    this.indicator = indicator;
    this.loadingProgressbar = loadingProgressbar;
    this.stateType = stateType;
    this.timeElapsed = timeElapsed;
    this.userName = userName;
    this.wholeScreen = wholeScreen;
    this.zoneDetailsContainer = zoneDetailsContainer;
    this.zoneImage = zoneImage;
    this.zoneName = zoneName;
    this.zoneState = zoneState;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetContactMSBinding inflate(@NonNull LayoutInflater inflater) {
    // Neither gives the root parent layout params nor attaches it; the caller places getRoot() in
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContactMSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so inflate returns the layout's own root
    // rather than the parent, and the parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.widget_contact_m_s, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each inflated tree is checked by bind before any field is exposed.
    return bind(root);
  }

  @NonNull
  public static WidgetContactMSBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // Ids from com.briralix.business.R, except indicator and loading_progressbar, which use this
      // package's R.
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

      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.loading_progressbar;
      ProgressBar loadingProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressbar == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.state_type;
      TextView stateType = ViewBindings.findChildViewById(rootView, id);
      if (stateType == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.time_elapsed;
      TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Placed after user_name, so a non-RelativeLayout root raises ClassCastException only once
      // those seven lookups have succeeded.
      RelativeLayout wholeScreen = (RelativeLayout) rootView;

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

      id = com.briralix.business.R.id.zone_name;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_state;
      ImageView zoneState = ViewBindings.findChildViewById(rootView, id);
      if (zoneState == null) {
        break missingId;
      }

      // The root is cast again here, so rootView and wholeScreen refer to the same object.
      return new WidgetContactMSBinding((RelativeLayout) rootView, contactContainer,
          imagePreviewUser, indicator, loadingProgressbar, stateType, timeElapsed, userName,
          wholeScreen, zoneDetailsContainer, zoneImage, zoneName, zoneState);
    }
    // Example: with zone_state missing, the ten earlier lookups pass, id keeps zone_state's value
    // when the block is left, and its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no binding with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
