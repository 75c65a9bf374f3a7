/*
 * Binds the chat_incoming_message layout, rooted at a RelativeLayout, to seven typed view fields.
 * A caller gets an instance from inflate, which creates the tree and forwards its root to bind, or
 * from bind directly. bind checks bubble, messageText, messageTime, messageUserAvatar,
 * removed_icon, unreadCircle and user_name in that order, stopping at the first one that is
 * absent.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.flexbox.FlexboxLayout;
import com.stfalcon.chatkit.utils.ShapeImageView;

public final class ChatIncomingMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final FlexboxLayout bubble;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView messageTime;
    @NonNull
    public final ShapeImageView messageUserAvatar;
    @NonNull
    public final LinearLayout removedIcon;
    @NonNull
    public final ImageView unreadCircle;
    @NonNull
    public final TextView userName;

    /**
     * Private, so instances come only from bind, with every view already found.
     */
    private ChatIncomingMessageBinding(@NonNull RelativeLayout rootView, @NonNull FlexboxLayout bubble,
        @NonNull TextView messageText, @NonNull TextView messageTime, @NonNull ShapeImageView messageUserAvatar,
        @NonNull LinearLayout removedIcon, @NonNull ImageView unreadCircle, @NonNull TextView userName) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.messageText = messageText;
        this.messageTime = messageTime;
        this.messageUserAvatar = messageUserAvatar;
        this.removedIcon = removedIcon;
        this.unreadCircle = unreadCircle;
        this.userName = userName;
    }

@NonNull
@Override
public RelativeLayout getRoot() {
    return rootView;
}

@NonNull
public static ChatIncomingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ChatIncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view the layout root even when a parent is given;
    // the parent contributes only layout params.
    View root = inflater.inflate(R.layout.chat_incoming_message, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
        parent.addView(root);
    }
    // bind runs after attachment, so a missing view throws even though the root has already been
    // added to parent.
    return bind(root);
}

@NonNull
public static ChatIncomingMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before each search, the break path always reports the view that failed.
    // For example, if messageText is absent, bubble is found, id becomes R.id.messageText, and the
    // lookup returns null. The exception then names messageText.
    missingId: {
      id = R.id.bubble;
      FlexboxLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.messageUserAvatar;
      ShapeImageView messageUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (messageUserAvatar == null) {
        break missingId;
      }

      id = R.id.removed_icon;
      LinearLayout removedIcon = ViewBindings.findChildViewById(rootView, id);
      if (removedIcon == null) {
        break missingId;
      }

      id = R.id.unreadCircle;
      ImageView unreadCircle = ViewBindings.findChildViewById(rootView, id);
      if (unreadCircle == null) {
        break missingId;
      }

      // user_name comes from com.briralix.business.R. The constant must equal the id this layout
      // assigns.
      id = com.briralix.business.R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Runs only when all seven lookups found views; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ChatIncomingMessageBinding((RelativeLayout) rootView, bubble, messageText,
          messageTime, messageUserAvatar, removedIcon, unreadCircle, userName);
    }
    // The id is converted to its resource name so that the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
