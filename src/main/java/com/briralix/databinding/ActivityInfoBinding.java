/*
 * Binds the activity_info layout to eight typed views, among them a MaterialButton and several
 * text and image views, so callers read them as fields. An inflate overload creates the layout and
 * passes its root to bind. bind looks up each id in turn and builds the binding only if all are
 * present. Otherwise it throws with the name of the first missing one.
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
import com.google.android.material.button.MaterialButton;

public final class ActivityInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView linkPrivacy;

  @NonNull
  public final TextView linkTerms;

  @NonNull
  public final ImageView logoText;

  @NonNull
  public final MaterialButton openInPlayStoreBtn;

  @NonNull
  public final TextView releaseNotes;

  @NonNull
  public final ImageView subLogo;

  @NonNull
  public final TextView versionName;

  /**
   * Only copies its arguments; bind is the sole caller and guarantees each is non-null.
   */
  private ActivityInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull TextView linkPrivacy, @NonNull TextView linkTerms, @NonNull ImageView logoText,
      @NonNull MaterialButton openInPlayStoreBtn, @NonNull TextView releaseNotes,
      @NonNull ImageView subLogo, @NonNull TextView versionName) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.linkPrivacy = linkPrivacy;
    this.linkTerms = linkTerms;
    this.logoText = logoText;
    this.openInPlayStoreBtn = openInPlayStoreBtn;
    this.releaseNotes = releaseNotes;
    this.subLogo = subLogo;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent; the caller must attach it, for instance with
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value instead of parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.activity_info, parent, false);
    // parent must be non-null whenever this is true, and the root is attached before bind can
    // fail.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Ids come from both com.briralix.R and com.briralix.business.R. Each must equal the id the
      // view has in the inflated layout, or that view counts as missing.
      id = R.id.imageView;
      // findChildViewById searches only below rootView, not rootView itself; its result is cast to
      // ImageView on assignment, so a view of another class under this id throws
      // ClassCastException.
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.link_privacy;
      TextView linkPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (linkPrivacy == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.link_terms;
      TextView linkTerms = ViewBindings.findChildViewById(rootView, id);
      if (linkTerms == null) {
        break missingId;
      }

      id = R.id.logo_text;
      ImageView logoText = ViewBindings.findChildViewById(rootView, id);
      if (logoText == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.open_in_play_store_btn;
      MaterialButton openInPlayStoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (openInPlayStoreBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.release_notes;
      TextView releaseNotes = ViewBindings.findChildViewById(rootView, id);
      if (releaseNotes == null) {
        break missingId;
      }

      id = R.id.sub_logo;
      ImageView subLogo = ViewBindings.findChildViewById(rootView, id);
      if (subLogo == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.version_name;
      TextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // All eight lookups have succeeded by this point; a root that is not a ConstraintLayout
      // fails this cast.
      return new ActivityInfoBinding((ConstraintLayout) rootView, imageView, linkPrivacy, linkTerms,
          logoText, openInPlayStoreBtn, releaseNotes, subLogo, versionName);
    }
    // For example, if version_name is absent, id holds that constant and the message ends with the
    // full name whose entry is version_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
