/*
 * Binds a row whose root is a ConstraintLayout and exposes a contact image, a name text and a
 * LinearLayout with the id dotProgressBar. The inflate overloads build the tree from
 * list_item_writing_user and hand it to bind. bind finds the three children by id and returns the
 * binding, or throws naming the first id that is absent.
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

public final class ListItemWritingUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final LinearLayout dotProgressBar;

  /**
   * The root view itself, cast to ConstraintLayout in bind, and the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  private ListItemWritingUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull TextView contactName,
      @NonNull LinearLayout dotProgressBar, @NonNull ConstraintLayout wholeItem) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.contactName = contactName;
    this.dotProgressBar = dotProgressBar;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWritingUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWritingUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.list_item_writing_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWritingUserBinding bind(@NonNull View rootView) {
    int id;
    // On a missing child, control jumps past the return with id still set to the lookup that
    // failed.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      // The id is in camelCase, unlike the other ids here, and must match the layout exactly.
      id = R.id.dotProgressBar;
      LinearLayout dotProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dotProgressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      return new ListItemWritingUserBinding((ConstraintLayout) rootView, contactImage, contactName,
          dotProgressBar, wholeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException whose message ends with the full resource name of
    // the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
