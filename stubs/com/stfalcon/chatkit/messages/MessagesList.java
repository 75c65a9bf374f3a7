// Stand-in for ChatKit (com.github.stfalcon:chatkit), not served here: the RecyclerView that shows a MessagesListAdapter.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.models.IMessage;

public class MessagesList extends RecyclerView {
    // Older messages are asked for when the last visible item is this close to the end.
    private static final int LOAD_MORE_THRESHOLD = 5;

    public MessagesList(Context context) {
        super(context);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Newest message at the bottom: a reversed vertical list; scrolling up to the oldest asks for more.
    public <MESSAGE extends IMessage> void setAdapter(MessagesListAdapter<MESSAGE> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            private int page = 0;
            private int requestedAtCount = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int total = adapter.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (total > 0 && total != requestedAtCount && lastVisible + LOAD_MORE_THRESHOLD >= total - 1) {
                    requestedAtCount = total;
                    adapter.onLoadMore(++page, total);
                }
            }
        });
        super.setAdapter(adapter);
    }
}
