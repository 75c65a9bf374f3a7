/*
 * Binds the children of the activity_splash layout into final public fields, so callers can reach
 * them without searching by id. inflate builds the tree and calls bind. bind looks each child up,
 * returns a new instance when all are present, and otherwise throws naming the first missing id.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root it is given to ConstraintLayout, so this type is
   * fixed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView loaderImage;

  @NonNull
  public final ImageView subTextLogo;

  @NonNull
  public final ImageView textLogo;

  @NonNull
  public final TextView versionNumber;

  /**
   * Reached only from bind, after each argument has been checked against null.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull ImageView loaderImage,
      @NonNull ImageView subTextLogo, @NonNull ImageView textLogo,
      @NonNull TextView versionNumber) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.loaderImage = loaderImage;
    this.subTextLogo = subTextLogo;
    this.textLogo = textLogo;
    this.versionNumber = versionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns this layout's own root, which bind then
    // searches and casts.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The order of lookups sets which id is reported: if imageView2 is absent, none of the later
      // views is tried.
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // Looked up by the integer value from com.briralix.business.R; it must match the id in the
      // inflated layout.
      id = com.briralix.business.R.id.loaderImage;
      ImageView loaderImage = ViewBindings.findChildViewById(rootView, id);
      if (loaderImage == null) {
        break missingId;
      }

      id = R.id.sub_text_logo;
      ImageView subTextLogo = ViewBindings.findChildViewById(rootView, id);
      if (subTextLogo == null) {
        break missingId;
      }

      id = R.id.text_logo;
      ImageView textLogo = ViewBindings.findChildViewById(rootView, id);
      if (textLogo == null) {
        break missingId;
      }

      // version_number is the only TextView here and, like loaderImage, takes its id from
      // business.R.
      id = com.briralix.business.R.id.version_number;
      TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, imageView2, loaderImage,
          subTextLogo, textLogo, versionNumber);
    }
    // Only reached through a break; id then names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
