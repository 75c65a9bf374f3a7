/*
 * Wraps the widget_contact_s_s layout in an object holding final references to its RelativeLayout
 * root and eight named views, one of them, wholeScreen, being the root. The inflate overloads
 * produce the view tree and hand it to bind, which finds seven ids in a fixed order before calling
 * the private constructor. When an id is absent, the lookups stop and a NullPointerException
 * reports its resource name.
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
 * Each field is set once and refers to a view in the tree given to bind.
 */
public final class WidgetContactSSBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to wholeScreen.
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
   * The root itself, obtained by a cast in bind.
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
   * Callable only from bind, once every lookup has returned a view.
   */
  private WidgetContactSSBinding(@NonNull RelativeLayout rootView,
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
  public static WidgetContactSSBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is neither attached nor given parent layout params; the caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetContactSSBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's root instead of the parent, yet
    // still uses the parent to build layout params.
    View root = inflater.inflate(R.layout.widget_contact_s_s, parent, false);
    // A true flag with a null parent fails here, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetContactSSBinding bind(@NonNull View rootView) {
    // Leaving the block reports the id of the first missing view.
    int id;
    missingId: {
      // Four of the ids come from com.briralix.business.R; loading_progressbar, since_short and
      // zone_back_indicator come from this package's R.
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

      // A non-RelativeLayout root fails this cast only after the four earlier lookups have
      // succeeded.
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

      // The root is passed twice, as rootView and as wholeScreen.
      return new WidgetContactSSBinding((RelativeLayout) rootView, contactContainer,
          imagePreviewUser, loadingProgressbar, sinceShort, wholeScreen, zoneBackIndicator,
          zoneDetailsContainer, zoneImage);
    }
    // Example: with zone_image missing, the six lookups before it succeed, id still holds
    // zone_image's value when the block is left, and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Raising here means a binding with a null field is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
