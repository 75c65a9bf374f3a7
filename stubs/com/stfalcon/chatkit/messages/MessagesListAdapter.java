// Stand-in for ChatKit (com.github.stfalcon:chatkit), not served here: the message list adapter (newest message at position 0).
package com.stfalcon.chatkit.messages;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage>
        extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<?>> {

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<Wrapper<MESSAGE>> items = new ArrayList<>();
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private RecyclerView.LayoutManager layoutManager;
    private SelectionListener selectionListener;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private OnLoadMoreListener loadMoreListener;
    private int selectedItemsCount;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @NonNull
    @Override
    public MessageHolders.BaseMessageViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holders.getHolder(parent, viewType, imageLoader);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull MessageHolders.BaseMessageViewHolder<?> holder, int position) {
        Wrapper<MESSAGE> wrapper = items.get(position);
        MESSAGE message = wrapper.item;
        holder.isSelected = wrapper.isSelected;
        holder.itemView.setSelected(wrapper.isSelected);
        holder.itemView.setOnClickListener(v -> onItemClick(holder, message));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder));
        for (int i = 0; i < viewClickListeners.size(); i++) {
            int viewId = viewClickListeners.keyAt(i);
            OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            View view = holder.itemView.findViewById(viewId);
            if (view != null) {
                view.setOnClickListener(v -> listener.onMessageViewClick(v, message));
            }
        }
        ((MessageHolders.BaseMessageViewHolder<MESSAGE>) holder).onBind(message);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position).item, senderId);
    }

    /**
     * No date headers are inserted here, while ChatKit adds a day header item when a message
     * starts a new day. Positions and counts in this stub therefore cover messages only.
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, new Wrapper<>(message));
        notifyItemRangeInserted(0, 1);
        if (scroll && layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
    }

    // Appends older messages; with reverse the given list (oldest first) is added newest first.
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        // The caller's list is copied before reversing, whereas ChatKit reverses the passed list
        // in place.
        List<MESSAGE> toAdd = new ArrayList<>(messages);
        if (reverse) Collections.reverse(toAdd);
        int oldSize = items.size();
        for (MESSAGE m : toAdd) {
            items.add(new Wrapper<>(m));
        }
        notifyItemRangeInserted(oldSize, toAdd.size());
    }

    public void clear() {
        items.clear();
        selectedItemsCount = 0;
        notifyDataSetChanged();
    }

    public ArrayList<MESSAGE> getSelectedMessages() {
        ArrayList<MESSAGE> selected = new ArrayList<>();
        for (Wrapper<MESSAGE> w : items) {
            if (w.isSelected) selected.add(w.item);
        }
        return selected;
    }

    public String getSelectedMessagesText(Formatter<MESSAGE> formatter, boolean reverse) {
        ArrayList<MESSAGE> selected = getSelectedMessages();
        if (reverse) Collections.reverse(selected);
        StringBuilder builder = new StringBuilder();
        for (MESSAGE m : selected) {
            if (builder.length() > 0) builder.append("\n\n");
            // A null formatter throws here, while ChatKit falls back to each message's toString().
            builder.append(formatter.format(m));
        }
        return builder.toString();
    }

    public void enableSelectionMode(SelectionListener selectionListener) {
        // A null listener is accepted here, while ChatKit throws IllegalArgumentException for it.
        this.selectionListener = selectionListener;
    }

    public void unselectAllItems() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected) {
                items.get(i).isSelected = false;
                notifyItemChanged(i);
            }
        }
        selectedItemsCount = 0;
        if (selectionListener != null) selectionListener.onSelectionChanged(0);
    }

    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> onMessageViewClickListener) {
        viewClickListeners.append(viewId, onMessageViewClickListener);
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    void onLoadMore(int page, int total) {
        if (loadMoreListener != null) loadMoreListener.onLoadMore(page, total);
    }

    // While something is selected a click toggles selection, otherwise it is a message click.
    private void onItemClick(RecyclerView.ViewHolder holder, MESSAGE message) {
        if (selectionListener != null && selectedItemsCount > 0) {
            toggleSelection(holder.getBindingAdapterPosition());
        } else if (onMessageClickListener != null) {
            onMessageClickListener.onMessageClick(message);
        }
    }

    private boolean onItemLongClick(RecyclerView.ViewHolder holder) {
        if (selectionListener == null) return false;
        toggleSelection(holder.getBindingAdapterPosition());
        return true;
    }

    private void toggleSelection(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        Wrapper<MESSAGE> w = items.get(position);
        w.isSelected = !w.isSelected;
        selectedItemsCount += w.isSelected ? 1 : -1;
        notifyItemChanged(position);
        selectionListener.onSelectionChanged(selectedItemsCount);
    }

    private static class Wrapper<DATA> {
        final DATA item;
        boolean isSelected;

        Wrapper(DATA item) {
            this.item = item;
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface SelectionListener {
        void onSelectionChanged(int count);
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }
}
