/*
 * Inflates or wraps the fragment_new_zone_data layout and exposes twelve of its descendant views,
 * plus the ConstraintLayout root, as typed final fields. Both inflate overloads end in bind. bind
 * looks up every required id below the root and calls the private constructor only once all of
 * them are found, so a returned instance never holds a null view. A missing id ends in a
 * NullPointerException naming that id, never a partly filled object. The instance keeps only the
 * view references it was built with and has no other state.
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentNewZoneDataBinding implements ViewBinding {
  /**
   * Private and handed out only through getRoot; bind supplies it by casting the view it was
   * given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonContinueCreateZone;

  @NonNull
  public final LinearLayout changeCategory;

  @NonNull
  public final TextInputEditText fieldDescription;

  @NonNull
  public final TextInputLayout fieldDescriptionLayout;

  @NonNull
  public final TextInputEditText fieldName;

  @NonNull
  public final TextInputLayout fieldNameLayout;

  @NonNull
  public final ImageView imageViewChangeUserProfile;

  @NonNull
  public final ImageView imageViewNewZoneImage;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainerNewZone;

  @NonNull
  public final ImageView zoneCategoryImg;

  @NonNull
  public final TextView zoneCategoryText;

  /**
   * Private, so every instance comes from bind, which has already checked each of these arguments
   * for null.
   */
  private FragmentNewZoneDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonContinueCreateZone, @NonNull LinearLayout changeCategory,
      @NonNull TextInputEditText fieldDescription, @NonNull TextInputLayout fieldDescriptionLayout,
      @NonNull TextInputEditText fieldName, @NonNull TextInputLayout fieldNameLayout,
      @NonNull ImageView imageViewChangeUserProfile, @NonNull ImageView imageViewNewZoneImage,
      @NonNull ConstraintLayout loadingOverlay, @NonNull ShimmerFrameLayout shimmerViewContainerNewZone,
      @NonNull ImageView zoneCategoryImg, @NonNull TextView zoneCategoryText) {
    this.rootView = rootView;
    this.buttonContinueCreateZone = buttonContinueCreateZone;
    this.changeCategory = changeCategory;
    this.fieldDescription = fieldDescription;
    this.fieldDescriptionLayout = fieldDescriptionLayout;
    this.fieldName = fieldName;
    this.fieldNameLayout = fieldNameLayout;
    this.imageViewChangeUserProfile = imageViewChangeUserProfile;
    this.imageViewNewZoneImage = imageViewNewZoneImage;
    this.loadingOverlay = loadingOverlay;
    this.shimmerViewContainerNewZone = shimmerViewContainerNewZone;
    this.zoneCategoryImg = zoneCategoryImg;
    this.zoneCategoryText = zoneCategoryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewZoneDataBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to turn the root's layout attributes into
    // LayoutParams, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewZoneDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // that parent while leaving the attach step to the lines below.
    View root = inflater.inflate(R.layout.fragment_new_zone_data, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView, before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewZoneDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id before searching, so after a break it still holds the id that failed.
      // With both change_category and fieldName absent, the message names change_category because
      // it is checked first.
      id = R.id.button_continueCreateZone;
      // findChildViewById returns null when no view below rootView has the id. A view with the id
      // but of another class fails the implicit cast here with a ClassCastException instead of the
      // missing-view exception.
      MaterialButton buttonContinueCreateZone = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinueCreateZone == null) {
        break missingId;
      }

      id = R.id.change_category;
      LinearLayout changeCategory = ViewBindings.findChildViewById(rootView, id);
      if (changeCategory == null) {
        break missingId;
      }

      id = R.id.fieldDescription;
      TextInputEditText fieldDescription = ViewBindings.findChildViewById(rootView, id);
      if (fieldDescription == null) {
        break missingId;
      }

      id = R.id.fieldDescriptionLayout;
      TextInputLayout fieldDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldDescriptionLayout == null) {
        break missingId;
      }

      // This constant comes from com.briralix.business.R, not com.briralix.R, so the layout's view
      // must carry the business module's fieldName id. The imageView_changeUserProfile and
      // loadingOverlay lookups below work the same way.
      id = com.briralix.business.R.id.fieldName;
      TextInputEditText fieldName = ViewBindings.findChildViewById(rootView, id);
      if (fieldName == null) {
        break missingId;
      }

      id = R.id.fieldNameLayout;
      TextInputLayout fieldNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldNameLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageView_changeUserProfile;
      ImageView imageViewChangeUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChangeUserProfile == null) {
        break missingId;
      }

      id = R.id.imageView_NewZoneImage;
      ImageView imageViewNewZoneImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNewZoneImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.shimmer_view_containerNewZone;
      ShimmerFrameLayout shimmerViewContainerNewZone = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainerNewZone == null) {
        break missingId;
      }

      id = R.id.zone_category_img;
      ImageView zoneCategoryImg = ViewBindings.findChildViewById(rootView, id);
      if (zoneCategoryImg == null) {
        break missingId;
      }

      id = R.id.zone_category_text;
      TextView zoneCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (zoneCategoryText == null) {
        break missingId;
      }

      // The root is cast only after all twelve lookups succeed, so a root that is not a
      // ConstraintLayout throws a ClassCastException even when every child is present.
      return new FragmentNewZoneDataBinding((ConstraintLayout) rootView, buttonContinueCreateZone,
          changeCategory, fieldDescription, fieldDescriptionLayout, fieldName, fieldNameLayout,
          imageViewChangeUserProfile, imageViewNewZoneImage, loadingOverlay,
          shimmerViewContainerNewZone, zoneCategoryImg, zoneCategoryText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
