/*
 * Binds the chat_incoming_image layout, rooted at a ConstraintLayout, to seven typed view fields,
 * among them a RoundedImageView and a ShapeImageView from external libraries. inflate builds the
 * tree and calls bind, which locates each child by id in the order the fields are declared. Either
 * every lookup succeeds and the binding is returned, or bind throws for the first view it cannot
 * find.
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
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.stfalcon.chatkit.utils.ShapeImageView;

public final class ChatIncomingImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RoundedImageView image;
    /**
     * Declared as plain View, so a view of any type in the layout with this id is accepted.
     */
    @NonNull
    public final View imageOverlay;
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
     * Only bind calls this, after confirming that each view exists.
     */
    private ChatIncomingImageBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView image,
        @NonNull View imageOverlay, @NonNull TextView messageTime, @NonNull ShapeImageView messageUserAvatar,
        @NonNull LinearLayout removedIcon, @NonNull ImageView unreadCircle, @NonNull TextView userName) {
        this.rootView = rootView;
        this.image = image;
        this.imageOverlay = imageOverlay;
        this.messageTime = messageTime;
        this.messageUserAvatar = messageUserAvatar;
        this.removedIcon = removedIcon;
        this.unreadCircle = unreadCircle;
        this.userName = userName;
    }

@NonNull
@Override
public ConstraintLayout getRoot() {
    return rootView;
}

@NonNull
public static ChatIncomingImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ChatIncomingImageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params. Attaching through addView afterwards keeps
    // the returned root equal to the layout's own root, which bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.chat_incoming_image, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ChatIncomingImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step writes id before searching, so the break exits with id naming the missing view.
    // For instance, a layout without unreadCircle gets past the first five lookups, then breaks
    // with id equal to R.id.unreadCircle.
    missingId: {
      id = com.anychart.R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageOverlay;
      View imageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlay == null) {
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

      // The same rule applies to user_name, which is read through com.briralix.business.R.
      id = com.briralix.business.R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // All seven views are non-null at this point; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ChatIncomingImageBinding((ConstraintLayout) rootView, image, imageOverlay,
          messageTime, messageUserAvatar, removedIcon, unreadCircle, userName);
    }
    // The resource name resolved from id identifies the missing view in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
