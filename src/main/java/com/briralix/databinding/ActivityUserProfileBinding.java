/*
 * Wraps the user profile layout, whose root is a ScrollView, and exposes its child views as typed
 * final fields. Both inflate overloads inflate the layout detached, optionally add it to a parent,
 * then hand the root to bind. bind finds each required child by id in a fixed order and throws at
 * the first one missing, naming its resource. Otherwise it builds the instance through the private
 * constructor, so no field of a returned binding is null.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public final class ActivityUserProfileBinding implements ViewBinding {
  /**
   * Root as received by bind, cast to ScrollView. The other fields are found below it, never at
   * it, because the child lookup skips the root itself.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonLogout;

  @NonNull
  public final ImageButton buttonSaveName;

  @NonNull
  public final MaterialButton buttonSubscribe;

  @NonNull
  public final CheckBox checkBoxNewsletter;

  @NonNull
  public final TextInputEditText fieldEmail;

  @NonNull
  public final TextInputLayout fieldEmailLayout;

  @NonNull
  public final TextInputEditText fieldName;

  @NonNull
  public final TextInputLayout fieldNameLayout;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageViewChangeUserProfile;

  @NonNull
  public final ImageView imageViewUserProfileImage;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final LinearLayout rightOfSubscriptionImage;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainerProfile;

  @NonNull
  public final ConstraintLayout subscriptionInfoSection;

  @NonNull
  public final LinearLayout subscriptionSectionContainer;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView9;

  /**
   * Called only from bind, with every lookup result already checked for null; it assigns each
   * argument to the field of the same name and nothing else.
   */
  private ActivityUserProfileBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonLogout, @NonNull ImageButton buttonSaveName,
      @NonNull MaterialButton buttonSubscribe, @NonNull CheckBox checkBoxNewsletter,
      @NonNull TextInputEditText fieldEmail, @NonNull TextInputLayout fieldEmailLayout,
      @NonNull TextInputEditText fieldName, @NonNull TextInputLayout fieldNameLayout,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageView4,
      @NonNull ImageView imageViewChangeUserProfile, @NonNull ImageView imageViewUserProfileImage,
      @NonNull ConstraintLayout loadingOverlay, @NonNull LinearLayout rightOfSubscriptionImage,
      @NonNull ShimmerFrameLayout shimmerViewContainerProfile,
      @NonNull ConstraintLayout subscriptionInfoSection,
      @NonNull LinearLayout subscriptionSectionContainer, @NonNull TextView textView4,
      @NonNull TextView textView9) {
    this.rootView = rootView;
    this.buttonLogout = buttonLogout;
    this.buttonSaveName = buttonSaveName;
    this.buttonSubscribe = buttonSubscribe;
    this.checkBoxNewsletter = checkBoxNewsletter;
    this.fieldEmail = fieldEmail;
    this.fieldEmailLayout = fieldEmailLayout;
    this.fieldName = fieldName;
    this.fieldNameLayout = fieldNameLayout;
    this.imageButtonBack = imageButtonBack;
    this.imageView4 = imageView4;
    this.imageViewChangeUserProfile = imageViewChangeUserProfile;
    this.imageViewUserProfileImage = imageViewUserProfileImage;
    this.loadingOverlay = loadingOverlay;
    this.rightOfSubscriptionImage = rightOfSubscriptionImage;
    this.shimmerViewContainerProfile = shimmerViewContainerProfile;
    this.subscriptionInfoSection = subscriptionInfoSection;
    this.subscriptionSectionContainer = subscriptionSectionContainer;
    this.textView4 = textView4;
    this.textView9 = textView9;
  }

  /**
   * Returns the ScrollView handed to bind, the same object on each call.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the root comes back detached,
   * without layout params from any parent.
   */
  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true; the parent is given
    // only so the inflater can build layout params that fit it.
    View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
    // With attachToParent true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing, the root is already in parent when the
    // exception propagates.
    return bind(root);
  }

  /**
   * A null from any lookup breaks out of the labeled block, leaving id set to the id that failed;
   * the block's return is reached only when all lookups succeed. For example, if a layout lacks
   * both button_subscribe and textView9, only button_subscribe is reported, because it is looked
   * up earlier.
   */
  @NonNull
  public static ActivityUserProfileBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Label shared by every break below; control lands just after the block, where id names the
    // missing view.
    missingId: {
      id = com.briralix.business.R.id.button_logout;
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when no view has the id or rootView is not a ViewGroup.
      MaterialButton buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_save_name;
      // The declared type is enforced by a cast on assignment: a view with this id that is not an
      // ImageButton throws ClassCastException, not the missing-view error.
      ImageButton buttonSaveName = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveName == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_subscribe;
      MaterialButton buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.checkBox_Newsletter;
      CheckBox checkBoxNewsletter = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNewsletter == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.fieldEmail;
      TextInputEditText fieldEmail = ViewBindings.findChildViewById(rootView, id);
      if (fieldEmail == null) {
        break missingId;
      }

      // Unlike the business ids around it, this one comes from com.briralix.R. The layout must
      // define it under the id that this class resolves to.
      id = R.id.fieldEmailLayout;
      TextInputLayout fieldEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldEmailLayout == null) {
        break missingId;
      }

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

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageView_changeUserProfile;
      ImageView imageViewChangeUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChangeUserProfile == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageView_userProfileImage;
      ImageView imageViewUserProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewUserProfileImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.right_of_subscription_image;
      LinearLayout rightOfSubscriptionImage = ViewBindings.findChildViewById(rootView, id);
      if (rightOfSubscriptionImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.shimmer_view_containerProfile;
      ShimmerFrameLayout shimmerViewContainerProfile = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainerProfile == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.subscription_info_section;
      ConstraintLayout subscriptionInfoSection = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionInfoSection == null) {
        break missingId;
      }

      id = R.id.subscription_section_container;
      LinearLayout subscriptionSectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSectionContainer == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The cast to ScrollView runs last, so a root of any other type throws ClassCastException
      // even when all children were found.
      return new ActivityUserProfileBinding((ScrollView) rootView, buttonLogout, buttonSaveName,
          buttonSubscribe, checkBoxNewsletter, fieldEmail, fieldEmailLayout, fieldName,
          fieldNameLayout, imageButtonBack, imageView4, imageViewChangeUserProfile,
          imageViewUserProfileImage, loadingOverlay, rightOfSubscriptionImage,
          shimmerViewContainerProfile, subscriptionInfoSection, subscriptionSectionContainer,
          textView4, textView9);
    }
    // Turns the failing id into a name of the form package:id/entry for the message. An id these
    // resources do not know makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Only this one view is named, because the later lookups never ran; other absent views show up
    // only on later calls, once this one is present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
