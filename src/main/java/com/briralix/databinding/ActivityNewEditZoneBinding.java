/*
 * Gives typed access to the new-or-edit zone layout: a FrameLayout container, an ImageButton, an
 * ImageView, a TextView titled textViewTitleNewZone and a ConstraintLayout. inflate loads the
 * layout and hands its root to bind. bind checks the five children in order and constructs the
 * binding only when every one is found; otherwise it throws a NullPointerException naming the
 * first absent id.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

public final class ActivityNewEditZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final TextView textViewTitleNewZone;

  @NonNull
  public final ConstraintLayout titleLL;

  /**
   * Private, so callers can only obtain an instance through bind, after every view has been found.
   */
  private ActivityNewEditZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageButton imageButtonBack,
      @NonNull ImageView imageCategory, @NonNull TextView textViewTitleNewZone,
      @NonNull ConstraintLayout titleLL) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.imageButtonBack = imageButtonBack;
    this.imageCategory = imageCategory;
    this.textViewTitleNewZone = textViewTitleNewZone;
    this.titleLL = titleLL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewEditZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewEditZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the returned view. Attaching, when requested, happens
    // just below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_edit_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewEditZoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // fragment_container is looked up only under this root, so sharing the id name with other
      // layouts causes no clash.
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.image_category;
      ImageView imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }

      // textView_titleNewZone is a different id from textView_titleZoneDetails, so a layout
      // carrying only the latter fails this lookup.
      id = com.briralix.business.R.id.textView_titleNewZone;
      TextView textViewTitleNewZone = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleNewZone == null) {
        break missingId;
      }

      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every lookup passes. A differently typed root
      // throws ClassCastException here.
      return new ActivityNewEditZoneBinding((ConstraintLayout) rootView, fragmentContainer,
          imageButtonBack, imageCategory, textViewTitleNewZone, titleLL);
    }
    // If, for instance, titleLL is absent, the four earlier lookups succeed, id still holds
    // titleLL's id, and getResourceName supplies its package:id/titleLL name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
