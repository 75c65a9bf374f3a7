// Stand-in for ChatKit (com.github.stfalcon:chatkit), not served here: marks messages with content other than text.
package com.stfalcon.chatkit.commons.models;

import androidx.annotation.Nullable;

public interface MessageContentType extends IMessage {

    // A message with an image; the list shows it with the image holders while getImageUrl() is not null.
    interface Image extends IMessage {
        @Nullable
        String getImageUrl();
    }
}
