/*
 * Binds a list row whose root is a LinearLayout and exposes nine child views, covering the
 * creation text, topic image and name, last message, state container, image and message, and the
 * user image and name. The inflate overloads build the tree from list_item_support_ticket and call
 * bind. bind resolves every child by id in a fixed order and builds the binding only when all nine
 * are present. Otherwise it throws with the resource name of the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;

public final class ListItemSupportTicketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createdText;

  @NonNull
  public final ImageView imageTopic;

  @NonNull
  public final TextView lastMessage;

  @NonNull
  public final LinearLayout stateContainer;

  @NonNull
  public final ImageView stateImage;

  @NonNull
  public final TextView stateMessage;

  @NonNull
  public final TextView topicName;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final TextView userName;

  /**
   * Refers to the root view itself and not to a child, so it and getRoot return the same object.
   */
  @NonNull
  public final LinearLayout wholeItem;

  private ListItemSupportTicketBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createdText, @NonNull ImageView imageTopic, @NonNull TextView lastMessage,
      @NonNull LinearLayout stateContainer, @NonNull ImageView stateImage,
      @NonNull TextView stateMessage, @NonNull TextView topicName, @NonNull ImageView userImage,
      @NonNull TextView userName, @NonNull LinearLayout wholeItem) {
    this.rootView = rootView;
    this.createdText = createdText;
    this.imageTopic = imageTopic;
    this.lastMessage = lastMessage;
    this.stateContainer = stateContainer;
    this.stateImage = stateImage;
    this.stateMessage = stateMessage;
    this.topicName = topicName;
    this.userImage = userImage;
    this.userName = userName;
    this.wholeItem = wholeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSupportTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent layout params, for callers that add it to a container
    // themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSupportTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Adding happens in the next step, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_support_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is the only place the children are looked up, so a binding made by inflate and one made
    // by bind on an existing row behave the same.
    return bind(root);
  }

  @NonNull
  public static ListItemSupportTicketBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it holds the id that failed. If
    // state_image and user_name are both missing, the message names state_image because it is
    // checked first.
    missingId: {
      id = R.id.created_text;
      // The lookup searches the views under rootView and returns null when none carries the id.
      TextView createdText = ViewBindings.findChildViewById(rootView, id);
      if (createdText == null) {
        break missingId;
      }

      id = R.id.image_topic;
      ImageView imageTopic = ViewBindings.findChildViewById(rootView, id);
      if (imageTopic == null) {
        break missingId;
      }

      id = R.id.last_message;
      TextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.state_container;
      LinearLayout stateContainer = ViewBindings.findChildViewById(rootView, id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.state_image;
      ImageView stateImage = ViewBindings.findChildViewById(rootView, id);
      if (stateImage == null) {
        break missingId;
      }

      id = R.id.state_message;
      TextView stateMessage = ViewBindings.findChildViewById(rootView, id);
      if (stateMessage == null) {
        break missingId;
      }

      id = R.id.topic_name;
      TextView topicName = ViewBindings.findChildViewById(rootView, id);
      if (topicName == null) {
        break missingId;
      }

      id = R.id.user_image;
      ImageView userImage = ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. This only happens after all
      // nine lookups have succeeded.
      LinearLayout wholeItem = (LinearLayout) rootView;

      return new ListItemSupportTicketBinding((LinearLayout) rootView, createdText, imageTopic,
          lastMessage, stateContainer, stateImage, stateMessage, topicName, userImage, userName,
          wholeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message carries the full resource
    // name of the id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
