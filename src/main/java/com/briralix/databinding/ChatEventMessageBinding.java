/*
 * Binds the chat_event_message layout, rooted at a RelativeLayout, to five typed view fields.
 * inflate creates the tree and passes it to bind; bind can also be called on a tree that already
 * exists. bind looks up bubble, event_text, messageTime, text_container and user_name in that
 * order. It either returns a binding holding all of them or throws for the first one it cannot
 * find.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.flexbox.FlexboxLayout;

public final class ChatEventMessageBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final FlexboxLayout bubble;
    @NonNull
    public final TextView eventText;
    @NonNull
    public final TextView messageTime;
    @NonNull
    public final LinearLayout textContainer;
    @NonNull
    public final TextView userName;

    /**
     * Reachable only from bind, so each field is a view that was found.
     */
    private ChatEventMessageBinding(@NonNull RelativeLayout rootView, @NonNull FlexboxLayout bubble,
        @NonNull TextView eventText, @NonNull TextView messageTime, @NonNull LinearLayout textContainer,
        @NonNull TextView userName) {
        this.rootView = rootView;
        this.bubble = bubble;
        this.eventText = eventText;
        this.messageTime = messageTime;
        this.textContainer = textContainer;
        this.userName = userName;
    }

@NonNull
@Override
public RelativeLayout getRoot() {
    return rootView;
}

@NonNull
public static ChatEventMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ChatEventMessageBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to addView so that bind always receives the layout's own root; parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.chat_event_message, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ChatEventMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every search, so a break leaves it set to the missing view's id. If
    // text_container were absent, id would be R.id.text_container when the error path runs.
    missingId: {
      id = R.id.bubble;
      FlexboxLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.event_text;
      TextView eventText = ViewBindings.findChildViewById(rootView, id);
      if (eventText == null) {
        break missingId;
      }

      id = R.id.messageTime;
      TextView messageTime = ViewBindings.findChildViewById(rootView, id);
      if (messageTime == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // user_name is resolved through com.briralix.business.R. That constant must match the id in
      // this layout.
      id = com.briralix.business.R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; a root that is not a RelativeLayout fails
      // here with ClassCastException.
      return new ChatEventMessageBinding((RelativeLayout) rootView, bubble, eventText, messageTime,
          textContainer, userName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
