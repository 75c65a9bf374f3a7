/*
 * Binds a selectable contact row whose root is a ConstraintLayout, exposing the contact image, its
 * LinearLayout container, the name text and a nested ConstraintLayout selection container. The
 * inflate overloads build the tree from list_item_widget_contact and delegate to bind. bind
 * resolves the four children in order and either returns the binding or throws with the first
 * missing id. Apart from these view references, the binding holds no state.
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

public final class ListItemWidgetContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final LinearLayout contactImageContainer;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ConstraintLayout selectionContainer;

  /**
   * Points at the root itself, so it is the same object getRoot returns; the selection container
   * is a separate child.
   */
  @NonNull
  public final ConstraintLayout wholeItem;

  private ListItemWidgetContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactImage, @NonNull LinearLayout contactImageContainer,
      @NonNull TextView contactName, @NonNull ConstraintLayout selectionContainer,
      @NonNull ConstraintLayout wholeItem) {
    this.rootView = rootView;
    this.contactImage = contactImage;
    this.contactImageContainer = contactImageContainer;
    this.contactName = contactName;
    this.selectionContainer = selectionContainer;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemWidgetContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a row that is not attached to any parent and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemWidgetContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so that bind always runs on the inflated root. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.list_item_widget_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemWidgetContactBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves id on the lookup that failed. For example, a missing selection_container is
    // reported even though the three earlier lookups succeeded.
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

      id = R.id.selection_container;
      // The type is fixed by the assignment: a view with this id that is not a ConstraintLayout
      // throws ClassCastException instead of being reported as missing.
      ConstraintLayout selectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectionContainer == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws after all children are
      // found.
      ConstraintLayout wholeItem = (ConstraintLayout) rootView;

      return new ListItemWidgetContactBinding((ConstraintLayout) rootView, contactImage,
          contactImageContainer, contactName, selectionContainer, wholeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message appends the resource name of the missing id to a fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
