/*
 * Binds the list_item_contact layout, exposing its root ConstraintLayout and eight child views as
 * final fields: a chat ImageButton, an inner container, an image and its container, two name or
 * info TextViews, a notification indicator and a zone label. inflate creates the detached root,
 * attaches it only on request, and delegates to bind. bind finds each child by id in declaration
 * order and throws a NullPointerException naming the first id it cannot find. Because the
 * constructor is private, every instance comes through bind with all fields non-null.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

public final class ListItemContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton chatBtn;

  /**
   * A ConstraintLayout found by id below the root. It is a separate view from rootView, even
   * though both share the type.
   */
  @NonNull
  public final ConstraintLayout contactContainer;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final LinearLayout contactImageContainer;

  @NonNull
  public final TextView contactLastInfo;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView notificationOffIndicator;

  @NonNull
  public final TextView zoneName;

  /**
   * Only bind calls this, after checking each argument, so the fields need no further null checks.
   */
  private ListItemContactBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton chatBtn,
      @NonNull ConstraintLayout contactContainer, @NonNull ImageView contactImage,
      @NonNull LinearLayout contactImageContainer, @NonNull TextView contactLastInfo,
      @NonNull TextView contactName, @NonNull ImageView notificationOffIndicator,
      @NonNull TextView zoneName) {
    this.rootView = rootView;
    this.chatBtn = chatBtn;
    this.contactContainer = contactContainer;
    this.contactImage = contactImage;
    this.contactImageContainer = contactImageContainer;
    this.contactLastInfo = contactLastInfo;
    this.contactName = contactName;
    this.notificationOffIndicator = notificationOffIndicator;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the item's own root rather than parent.
    View root = inflater.inflate(R.layout.list_item_contact, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemContactBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // Each null result breaks here with id still holding the failing lookup. Falling out of the
    // block always leads to the throw below.
    missingId: {
      id = com.briralix.business.R.id.chat_btn;
      // A view found with this id but of another class fails with ClassCastException at this
      // assignment rather than yielding null.
      ImageButton chatBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_container;
      ConstraintLayout contactContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      // contact_image_container comes from com.briralix.R while its neighbours come from
      // com.briralix.business.R. Only the integer value is compared, so the layout id must resolve
      // to this number.
      id = R.id.contact_image_container;
      LinearLayout contactImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (contactImageContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_last_info;
      TextView contactLastInfo = ViewBindings.findChildViewById(rootView, id);
      if (contactLastInfo == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.notification_off_indicator;
      ImageView notificationOffIndicator = ViewBindings.findChildViewById(rootView, id);
      if (notificationOffIndicator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_name;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout. It runs only once all eight
      // children were found.
      return new ListItemContactBinding((ConstraintLayout) rootView, chatBtn, contactContainer,
          contactImage, contactImageContainer, contactLastInfo, contactName, notificationOffIndicator,
          zoneName);
    }
    // The message uses the resource name, not the raw integer. If the id is unknown to these
    // resources, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
