/*
 * Wraps the widget_contact_m_m layout in an object with typed, final references to its
 * RelativeLayout root and thirteen named views, one of which, wholeScreen, is the root itself.
 * Both inflate overloads end in bind, which looks up twelve ids under the root in a fixed order
 * and hands the results to the private constructor. An instance therefore exists only after every
 * lookup succeeded. A missing id ends the lookups at that point and throws a NullPointerException
 * naming it, while a root that is not a RelativeLayout fails its cast once the first seven lookups
 * have passed.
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
 * Each public field is set once in the constructor and points at a view inside the root that bind
 * received, so the references stay valid only as long as that view tree is in use.
 */
public final class WidgetContactMMBinding implements ViewBinding {
  /**
   * Returned by getRoot and also handed out as wholeScreen, so both refer to one object.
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
   * Not found by id: bind fills it with the root view cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout wholeScreen;

  @NonNull
  public final ImageView widgetSampleLogo;

  @NonNull
  public final LinearLayout zoneDetailsContainer;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final TextView zoneName;

  @NonNull
  public final ImageView zoneState;

  /**
   * Only bind calls this, and only after every lookup returned a view, so no argument reaches it
   * as null.
   */
  private WidgetContactMMBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contactContainer, @NonNull ImageView imagePreviewUser,
      @NonNull LinearLayout indicator, @NonNull ProgressBar loadingProgressbar,
      @NonNull TextView stateType, @NonNull TextView timeElapsed, @NonNull TextView userName,
      @NonNull RelativeLayout wholeScreen, @NonNull ImageView widgetSampleLogo,
      @NonNull LinearLayout zoneDetailsContainer, @NonNull ImageView zoneImage,
      @NonNull TextView zoneName, @NonNull ImageView zoneState) {
    this.rootView = rootView;
    this.contactContainer = contactContainer;
    this.imagePreviewUser = imagePreviewUser;
    this.indicator = indicator;
    this.loadingProgressbar = loadingProgressbar;
    this.stateType = stateType;
    this.timeElapsed = timeElapsed;
    this.userName = userName;
    this.wholeScreen = wholeScreen;
    this.widgetSampleLogo = widgetSampleLogo;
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
  public static WidgetContactMMBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached
    // anywhere; the caller adds getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContactMMBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachToRoot
    // stays false so the inflated root, not the parent, comes back for bind to search.
    View root = inflater.inflate(R.layout.widget_contact_m_m, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated layouts go through the same checks as views bound from elsewhere, so a layout
    // missing a child fails here.
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order. The ids come from both the com.briralix and
   * com.briralix.business R classes, and the first failed lookup decides the error.
   */
  @NonNull
  public static WidgetContactMMBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // Most ids come from com.briralix.business.R; only indicator and loading_progressbar below
      // use this package's R.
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

      // Switches to com.briralix.R for this id and the next one.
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

      // This cast runs after the user_name lookup, so a root of the wrong type throws
      // ClassCastException only when the seven lookups above all found their views.
      RelativeLayout wholeScreen = (RelativeLayout) rootView;

      // Present in this layout but absent from the m_s binding, which goes straight to
      // zone_details_container.
      id = com.briralix.business.R.id.widget_sample_logo;
      ImageView widgetSampleLogo = ViewBindings.findChildViewById(rootView, id);
      if (widgetSampleLogo == null) {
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

      // rootView is cast a second time for the root field, so rootView and wholeScreen hold the
      // same object.
      return new WidgetContactMMBinding((RelativeLayout) rootView, contactContainer,
          imagePreviewUser, indicator, loadingProgressbar, stateType, timeElapsed, userName,
          wholeScreen, widgetSampleLogo, zoneDetailsContainer, zoneImage, zoneName, zoneState);
    }
    // Example: if only zone_name is absent, every lookup through zone_image succeeds, id still
    // holds zone_name's value when the block is left, and getResourceName turns it into the full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, makes the failure appear at bind time instead of
    // at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
