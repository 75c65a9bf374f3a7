// Stand-in for ChatKit (com.github.stfalcon:chatkit), not served here: the app's hook that loads avatars and images.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

import androidx.annotation.Nullable;

public interface ImageLoader {
    void loadImage(ImageView imageView, @Nullable String url, @Nullable Object payload);
}
