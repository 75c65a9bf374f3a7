/*
 * Gives typed access to the views of the dialog_show_public_user layout: a PhotoView, an
 * ImageButton, a MaterialButton and a TextView under a ConstraintLayout root. inflate loads the
 * layout and passes its root to bind. bind finds each of the four views by id and builds the
 * binding, or throws a NullPointerException naming the first id that matched no view.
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
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.button.MaterialButton;

/**
 * The four view fields are public and final, so callers use them directly after bind has checked
 * that none is null.
 */
public final class DialogShowPublicUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PhotoView bigImage;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MaterialButton buttonDetails;

  @NonNull
  public final TextView textUsername;

  private DialogShowPublicUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull PhotoView bigImage, @NonNull ImageButton buttonClose,
      @NonNull MaterialButton buttonDetails, @NonNull TextView textUsername) {
    this.rootView = rootView;
    this.bigImage = bigImage;
    this.buttonClose = buttonClose;
    this.buttonDetails = buttonDetails;
    this.textUsername = textUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowPublicUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowPublicUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attachToParent is applied by the addView call
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_show_public_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowPublicUserBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; when one returns null, control jumps past the return to the
    // throw with id left on the missing view, e.g. a layout lacking text_username fails only after
    // the other three are found.
    missingId: {
      id = R.id.bigImage;
      PhotoView bigImage = ViewBindings.findChildViewById(rootView, id);
      if (bigImage == null) {
        break missingId;
      }

      id = R.id.button_Close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // Unlike the other ids here, this one is taken from com.briralix.business.R.
      id = com.briralix.business.R.id.button_details;
      MaterialButton buttonDetails = ViewBindings.findChildViewById(rootView, id);
      if (buttonDetails == null) {
        break missingId;
      }

      id = R.id.text_username;
      TextView textUsername = ViewBindings.findChildViewById(rootView, id);
      if (textUsername == null) {
        break missingId;
      }

      return new DialogShowPublicUserBinding((ConstraintLayout) rootView, bigImage, buttonClose,
          buttonDetails, textUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
