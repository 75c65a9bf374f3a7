/*
 * Gives typed access to six child views of the fragment_join_zone_link layout and its
 * ConstraintLayout root. inflate inflates the layout, optionally attaches it to a parent, and then
 * calls bind. bind looks up each view by id and builds the binding only when all six are found;
 * otherwise it throws, naming the first missing id.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentJoinZoneLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonProcessLink;

  @NonNull
  public final TextInputEditText fieldLink;

  @NonNull
  public final TextInputLayout fieldLinkLayout;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final TextView orLabel;

  @NonNull
  public final MaterialButton scanQrBtn;

  /**
   * Private, so an instance exists only after bind has found every view, and each field is then
   * non-null for the binding's lifetime.
   */
  private FragmentJoinZoneLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonProcessLink, @NonNull TextInputEditText fieldLink,
      @NonNull TextInputLayout fieldLinkLayout, @NonNull ConstraintLayout loadingOverlay,
      @NonNull TextView orLabel, @NonNull MaterialButton scanQrBtn) {
    this.rootView = rootView;
    this.buttonProcessLink = buttonProcessLink;
    this.fieldLink = fieldLink;
    this.fieldLinkLayout = fieldLinkLayout;
    this.loadingOverlay = loadingOverlay;
    this.orLabel = orLabel;
    this.scanQrBtn = scanQrBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJoinZoneLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJoinZoneLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using parent only for LayoutParams keeps the return value the layout root, which bind then
    // inspects.
    View root = inflater.inflate(R.layout.fragment_join_zone_link, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJoinZoneLinkBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Lookup order decides which id is reported when several views are missing. If both fieldLink
    // and or_label are absent, the check of fieldLink fails first and breaks, so the message names
    // fieldLink.
    missingId: {
      id = R.id.button_process_link;
      ImageButton buttonProcessLink = ViewBindings.findChildViewById(rootView, id);
      if (buttonProcessLink == null) {
        break missingId;
      }

      id = R.id.fieldLink;
      TextInputEditText fieldLink = ViewBindings.findChildViewById(rootView, id);
      if (fieldLink == null) {
        break missingId;
      }

      id = R.id.fieldLinkLayout;
      TextInputLayout fieldLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldLinkLayout == null) {
        break missingId;
      }

      // This id comes from com.briralix.business.R while the others use com.briralix.R; both resolve
      // to ints matched against the inflated tree.
      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.or_label;
      TextView orLabel = ViewBindings.findChildViewById(rootView, id);
      if (orLabel == null) {
        break missingId;
      }

      id = R.id.scanQrBtn;
      MaterialButton scanQrBtn = ViewBindings.findChildViewById(rootView, id);
      if (scanQrBtn == null) {
        break missingId;
      }

      // This cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException once all six children have been found.
      return new FragmentJoinZoneLinkBinding((ConstraintLayout) rootView, buttonProcessLink,
          fieldLink, fieldLinkLayout, loadingOverlay, orLabel, scanQrBtn);
    }
    // id still holds the value set just before the failing lookup; getResourceName turns it into a
    // readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
