/*
 * Gives typed access to the views of the drawer_notifications layout: a MaterialButton, a TextView
 * and a ListView under a ConstraintLayout root. inflate loads the layout and hands its root to
 * bind. bind finds the three views by id and returns them in a binding, or throws, naming the
 * first view it could not find.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;

/**
 * All four fields are final and set only in the private constructor, so a binding always points at
 * the views that bind found.
 */
public final class DrawerNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton allReadBtn;

  @NonNull
  public final TextView noNotificationsText;

  @NonNull
  public final ListView notificationsList;

  private DrawerNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton allReadBtn, @NonNull TextView noNotificationsText,
      @NonNull ListView notificationsList) {
    this.rootView = rootView;
    this.allReadBtn = allReadBtn;
    this.noNotificationsText = noNotificationsText;
    this.notificationsList = notificationsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView below rather than by the inflater, so passing true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.drawer_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerNotificationsBinding bind(@NonNull View rootView) {
    int id;
    // All three ids here come from com.briralix.business.R. Each lookup searches only the
    // descendants of rootView.
    missingId: {
      // For example, a layout holding all_read_btn but no notifications_list passes two checks and
      // then breaks out with id set to notifications_list.
      id = com.briralix.business.R.id.all_read_btn;
      MaterialButton allReadBtn = ViewBindings.findChildViewById(rootView, id);
      if (allReadBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.no_notifications_text;
      TextView noNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (noNotificationsText == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.notifications_list;
      ListView notificationsList = ViewBindings.findChildViewById(rootView, id);
      if (notificationsList == null) {
        break missingId;
      }

      return new DrawerNotificationsBinding((ConstraintLayout) rootView, allReadBtn,
          noNotificationsText, notificationsList);
    }
    // The message joins the fixed text with the full resource name of the missing view, as
    // returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
