/*
 * Wraps the item_permission layout so its root ConstraintLayout and four child views can be used
 * through typed final fields. Both inflate overloads end in bind, which looks up each child by id
 * in a fixed order and passes them all to the private constructor, so a returned instance has
 * every field set. If a child is absent, bind stops at the first missing one and throws a
 * NullPointerException naming that id.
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
import com.google.android.material.button.MaterialButton;

public final class ItemPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton doActionBtn;

  @NonNull
  public final LinearLayout doneLl;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView text;

  private ItemPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton doActionBtn, @NonNull LinearLayout doneLl, @NonNull ImageView image,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.doActionBtn = doActionBtn;
    this.doneLl = doneLl;
    this.image = image;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately keeps the inflated root as the value handed to
    // bind. With true, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so a caller passing attachToParent true must also pass a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the failing id. Only
    // the success path returns from inside it.
    missingId: {
      id = com.briralix.business.R.id.do_action_btn;
      MaterialButton doActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (doActionBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.done_ll;
      LinearLayout doneLl = ViewBindings.findChildViewById(rootView, id);
      if (doneLl == null) {
        break missingId;
      }

      id = com.anychart.R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.anychart.R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here.
      return new ItemPermissionBinding((ConstraintLayout) rootView, doActionBtn, doneLl, image,
          text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
