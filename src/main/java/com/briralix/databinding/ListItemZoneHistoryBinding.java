/*
 * Binds a history row whose root is a ConstraintLayout and exposes a date text, a description
 * text, an image, in and out indicator images with their LinearLayout container, and a user name
 * text. The inflate overloads build the tree from list_item_zone_history and call bind. bind
 * resolves seven children by id and either returns the binding or throws naming the first missing
 * id. Unlike the other row bindings, it has no field for the root besides the private one, so the
 * root is reached only through getRoot.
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

public final class ListItemZoneHistoryBinding implements ViewBinding {
  /**
   * The only reference to the row's root view; there is no public wholeItem alias here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  /**
   * inIndicator and outIndicator are separate views, both found directly from the root and not
   * through indicatorContainer.
   */
  @NonNull
  public final ImageView inIndicator;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final ImageView outIndicator;

  @NonNull
  public final TextView userName;

  private ListItemZoneHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView date,
      @NonNull TextView description, @NonNull ImageView image, @NonNull ImageView inIndicator,
      @NonNull LinearLayout indicatorContainer, @NonNull ImageView outIndicator,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.date = date;
    this.description = description;
    this.image = image;
    this.inIndicator = inIndicator;
    this.indicatorContainer = indicatorContainer;
    this.outIndicator = outIndicator;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemZoneHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemZoneHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind always sees the row's own root. When attachToParent is
    // true, parent must be non-null for the next step.
    View root = inflater.inflate(R.layout.list_item_zone_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemZoneHistoryBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps here with id holding the lookup that failed. If image is missing, the message
    // names image, and in_indicator onward is never checked.
    missingId: {
      id = R.id.date;
      // The lookup searches the views under rootView and returns null when none carries the id.
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.in_indicator;
      ImageView inIndicator = ViewBindings.findChildViewById(rootView, id);
      if (inIndicator == null) {
        break missingId;
      }

      id = R.id.indicator_container;
      LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.out_indicator;
      ImageView outIndicator = ViewBindings.findChildViewById(rootView, id);
      if (outIndicator == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The root cast happens only here, after all seven lookups. A root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view exception.
      return new ListItemZoneHistoryBinding((ConstraintLayout) rootView, date, description, image,
          inIndicator, indicatorContainer, outIndicator, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException whose message ends with the resource name of the missing
    // id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
