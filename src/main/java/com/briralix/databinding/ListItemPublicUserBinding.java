/*
 * Wraps one list row whose root is a ConstraintLayout and exposes the contact image, its
 * container, the name text and the read-date text as typed, non-null fields. Both inflate
 * overloads build the tree from list_item_public_user and pass it to bind. bind looks up each
 * child by id and either returns a binding holding those references or throws, naming the first id
 * it could not find. A row that is already inflated can be wrapped by calling bind directly.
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

public final class ListItemPublicUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final LinearLayout contactImageContainer;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView readDate;

  /**
   * Not a separate child: bind sets it to the root view itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  private ListItemPublicUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull LinearLayout contactImageContainer,
      @NonNull TextView contactName, @NonNull TextView readDate,
      @NonNull ConstraintLayout wholeItem) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.contactImageContainer = contactImageContainer;
    this.contactName = contactName;
    this.readDate = readDate;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPublicUserBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the row gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPublicUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build the layout params without
    // adding the view yet. Calling with attachToParent true and a null parent fails at addView
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.list_item_public_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPublicUserBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block while id still holds the id just tried, so the
    // exception below names the first missing view in lookup order.
    missingId: {
      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.contact_image_container;
      LinearLayout contactImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactImageContainer == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.read_date;
      TextView readDate = ViewBindings.findChildViewById(rootView, id);
      if (readDate == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when every child was
      // found.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      return new ListItemPublicUserBinding((ConstraintLayout) rootView, contactImage,
          contactImageContainer, contactName, readDate, wholeItem);
    }
    // The name comes back as package:type/entry, for example ending in id/read_date when only that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
