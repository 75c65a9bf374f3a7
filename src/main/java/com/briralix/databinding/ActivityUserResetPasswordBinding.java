/*
 * Wraps the reset password layout, rooted in a ScrollView, and exposes its child views as typed
 * final fields. The inflate overloads lead into bind, which looks up each child by id in a fixed
 * order and throws at the first one missing, naming the resource. Otherwise it passes them all to
 * the private constructor, so a returned binding has every field set and non-null.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityUserResetPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout emailSignUpButtonLayout;

  @NonNull
  public final ConstraintLayout errorAlert;

  @NonNull
  public final ImageView errorAlertIcon;

  @NonNull
  public final TextView errorAlertText;

  @NonNull
  public final TextInputEditText fieldEmail;

  @NonNull
  public final TextInputLayout fieldEmailLayout;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final Button resetPasswordButton;

  @NonNull
  public final ConstraintLayout successAlert;

  @NonNull
  public final ImageView successAlertIcon;

  @NonNull
  public final TextView successAlertText;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView6;

  /**
   * Reached only from bind once every lookup has succeeded; it stores each argument unchanged.
   */
  private ActivityUserResetPasswordBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout emailSignUpButtonLayout, @NonNull ConstraintLayout errorAlert,
      @NonNull ImageView errorAlertIcon, @NonNull TextView errorAlertText,
      @NonNull TextInputEditText fieldEmail, @NonNull TextInputLayout fieldEmailLayout,
      @NonNull ImageView imageView3, @NonNull ConstraintLayout loadingOverlay,
      @NonNull Button resetPasswordButton, @NonNull ConstraintLayout successAlert,
      @NonNull ImageView successAlertIcon, @NonNull TextView successAlertText,
      @NonNull TextView textView4, @NonNull TextView textView6) {
    this.rootView = rootView;
    this.emailSignUpButtonLayout = emailSignUpButtonLayout;
    this.errorAlert = errorAlert;
    this.errorAlertIcon = errorAlertIcon;
    this.errorAlertText = errorAlertText;
    this.fieldEmail = fieldEmail;
    this.fieldEmailLayout = fieldEmailLayout;
    this.imageView3 = imageView3;
    this.loadingOverlay = loadingOverlay;
    this.resetPasswordButton = resetPasswordButton;
    this.successAlert = successAlert;
    this.successAlertIcon = successAlertIcon;
    this.successAlertText = successAlertText;
    this.textView4 = textView4;
    this.textView6 = textView6;
  }

  /**
   * Returns the ScrollView given to bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and attachToParent false, which never
   * touches a parent.
   */
  @NonNull
  public static ActivityUserResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params for
    // that parent without adding it; the add, if wanted, is done just below.
    View root = inflater.inflate(R.layout.activity_user_reset_password, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound after being added, so a missing view throws with the root already in
    // parent.
    return bind(root);
  }

  /**
   * Each lookup either yields a view or breaks out with id set to the failing id. For example, a
   * layout with every view except textView6 passes all the earlier lookups and fails on the last
   * one, so the message names textView6.
   */
  @NonNull
  public static ActivityUserResetPasswordBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      // Ids here mix com.briralix.R and com.briralix.business.R. A lookup succeeds only if the id
      // from the named class is the one the layout gives that view.
      id = R.id.emailSignUpButtonLayout;
      // findChildViewById looks below rootView only, and the assignment casts its result, so a
      // view with this id that is not a LinearLayout throws ClassCastException.
      LinearLayout emailSignUpButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailSignUpButtonLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.errorAlert;
      ConstraintLayout errorAlert = ViewBindings.findChildViewById(rootView, id);
      if (errorAlert == null) {
        break missingId;
      }

      id = R.id.errorAlertIcon;
      ImageView errorAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorAlertIcon == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.errorAlertText;
      TextView errorAlertText = ViewBindings.findChildViewById(rootView, id);
      if (errorAlertText == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.fieldEmail;
      TextInputEditText fieldEmail = ViewBindings.findChildViewById(rootView, id);
      if (fieldEmail == null) {
        break missingId;
      }

      id = R.id.fieldEmailLayout;
      TextInputLayout fieldEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (fieldEmailLayout == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.resetPasswordButton;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.successAlert;
      ConstraintLayout successAlert = ViewBindings.findChildViewById(rootView, id);
      if (successAlert == null) {
        break missingId;
      }

      id = R.id.successAlertIcon;
      ImageView successAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (successAlertIcon == null) {
        break missingId;
      }

      id = R.id.successAlertText;
      TextView successAlertText = ViewBindings.findChildViewById(rootView, id);
      if (successAlertText == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      // The root's type is checked only here; a root that is not a ScrollView throws
      // ClassCastException.
      return new ActivityUserResetPasswordBinding((ScrollView) rootView, emailSignUpButtonLayout,
          errorAlert, errorAlertIcon, errorAlertText, fieldEmail, fieldEmailLayout, imageView3,
          loadingOverlay, resetPasswordButton, successAlert, successAlertIcon, successAlertText,
          textView4, textView6);
    }
    // getResourceName yields package:id/entry; an id missing from these resources throws
    // Resources.NotFoundException before the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is named; the lookups after it never ran.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
