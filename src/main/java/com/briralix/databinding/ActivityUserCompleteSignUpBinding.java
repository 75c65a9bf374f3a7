/*
 * Inflates or wraps the layout for completing sign-up and exposes its child views as typed final
 * fields. Both inflate overloads end in bind, which finds each required child by id in a fixed
 * order and throws at the first one it cannot find, naming that resource. Otherwise bind passes
 * every view to the private constructor, so a returned binding never has a null field. The binding
 * only holds references; the views belong to the hierarchy under getRoot.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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

public final class ActivityUserCompleteSignUpBinding implements ViewBinding {
  /**
   * Set from the view handed to bind, cast to ConstraintLayout; the cast runs only after every
   * child lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonCancelCompleteSignIn;

  @NonNull
  public final MaterialButton buttonCompleteRegistration;

  @NonNull
  public final CheckBox checkBoxNewsletter;

  @NonNull
  public final TextInputEditText fieldBirthday;

  @NonNull
  public final TextInputLayout fieldBirthdayLayout;

  @NonNull
  public final TextInputEditText fieldName;

  @NonNull
  public final TextInputLayout fieldNameLayout;

  @NonNull
  public final ImageView imageViewBirthday;

  @NonNull
  public final ImageView imageViewChangeUserProfile;

  @NonNull
  public final ImageView imageViewName;

  @NonNull
  public final ImageView imageViewUserProfileImage;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ShimmerFrameLayout shimmerViewContainerProfile;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textViewHelloUser;

  /**
   * Only bind calls this, after every lookup has returned a view, so it stores the arguments
   * unchanged and does no checks of its own.
   */
  private ActivityUserCompleteSignUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonCancelCompleteSignIn,
      @NonNull MaterialButton buttonCompleteRegistration, @NonNull CheckBox checkBoxNewsletter,
      @NonNull TextInputEditText fieldBirthday, @NonNull TextInputLayout fieldBirthdayLayout,
      @NonNull TextInputEditText fieldName, @NonNull TextInputLayout fieldNameLayout,
      @NonNull ImageView imageViewBirthday, @NonNull ImageView imageViewChangeUserProfile,
      @NonNull ImageView imageViewName, @NonNull ImageView imageViewUserProfileImage,
      @NonNull ConstraintLayout loadingOverlay,
      @NonNull ShimmerFrameLayout shimmerViewContainerProfile, @NonNull TextView textView11,
      @NonNull TextView textViewHelloUser) {
    this.rootView = rootView;
    this.buttonCancelCompleteSignIn = buttonCancelCompleteSignIn;
    this.buttonCompleteRegistration = buttonCompleteRegistration;
    this.checkBoxNewsletter = checkBoxNewsletter;
    this.fieldBirthday = fieldBirthday;
    this.fieldBirthdayLayout = fieldBirthdayLayout;
    this.fieldName = fieldName;
    this.fieldNameLayout = fieldNameLayout;
    this.imageViewBirthday = imageViewBirthday;
    this.imageViewChangeUserProfile = imageViewChangeUserProfile;
    this.imageViewName = imageViewName;
    this.imageViewUserProfileImage = imageViewUserProfileImage;
    this.loadingOverlay = loadingOverlay;
    this.shimmerViewContainerProfile = shimmerViewContainerProfile;
    this.textView11 = textView11;
    this.textViewHelloUser = textViewHelloUser;
  }

  /**
   * Returns the same view that was passed to bind, on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and attachToParent false, so the root
   * comes back detached and gets no layout params from any parent.
   */
  @NonNull
  public static ActivityUserCompleteSignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserCompleteSignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the parent is passed only so the inflater can build
    // layout params that fit it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_user_complete_sign_up, parent, false);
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
   * The lookup order decides which view is reported when several are absent, because only the
   * first missing one is named.
   */
  @NonNull
  public static ActivityUserCompleteSignUpBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Every break below exits this block with id still holding the failing lookup's id; the return
    // inside is the only normal exit.
    missingId: {
      // Ids are read from both com.briralix.business.R and com.briralix.R. Each must match the id
      // the inflated layout actually carries, or the lookup returns null and bind fails.
      id = com.briralix.business.R.id.button_cancelCompleteSignIn;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null if no view has the id or rootView is not a ViewGroup. The assignment casts the
      // result, so a view with this id that is not a MaterialButton throws ClassCastException.
      MaterialButton buttonCancelCompleteSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelCompleteSignIn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_completeRegistration;
      MaterialButton buttonCompleteRegistration = ViewBindings.findChildViewById(rootView, id);
      if (buttonCompleteRegistration == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.checkBox_Newsletter;
      CheckBox checkBoxNewsletter = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNewsletter == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.fieldBirthday;
      TextInputEditText fieldBirthday = ViewBindings.findChildViewById(rootView, id);
      if (fieldBirthday == null) {
        break missingId;
      }

      id = R.id.fieldBirthdayLayout;
      TextInputLayout fieldBirthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldBirthdayLayout == null) {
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

      id = R.id.imageView_birthday;
      ImageView imageViewBirthday = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBirthday == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageView_changeUserProfile;
      ImageView imageViewChangeUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (imageViewChangeUserProfile == null) {
        break missingId;
      }

      id = R.id.imageView_name;
      ImageView imageViewName = ViewBindings.findChildViewById(rootView, id);
      if (imageViewName == null) {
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

      id = com.briralix.business.R.id.shimmer_view_containerProfile;
      ShimmerFrameLayout shimmerViewContainerProfile = ViewBindings.findChildViewById(rootView, id);
      if (shimmerViewContainerProfile == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_helloUser;
      TextView textViewHelloUser = ViewBindings.findChildViewById(rootView, id);
      if (textViewHelloUser == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, even when all the children were
      // found.
      return new ActivityUserCompleteSignUpBinding((ConstraintLayout) rootView,
          buttonCancelCompleteSignIn, buttonCompleteRegistration, checkBoxNewsletter, fieldBirthday,
          fieldBirthdayLayout, fieldName, fieldNameLayout, imageViewBirthday,
          imageViewChangeUserProfile, imageViewName, imageViewUserProfileImage, loadingOverlay,
          shimmerViewContainerProfile, textView11, textViewHelloUser);
    }
    // getResourceName gives a name of the form package:id/entry. For example, if
    // checkBox_Newsletter is absent, the two button lookups pass, the third breaks out, and the
    // message ends with that id's full name. An id that these resources do not know makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing in this class catches this, so it reaches the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
