package com.eltabex.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.R;
import com.eltabex.model.Message;

import java.util.List;
import java.util.Objects;

/**
 * Rows of the chat screen: the signed-in user's messages on the right, others on the left. A
 * message whose sending failed (is_message_expired 1) shows retry and cancel controls, which call
 * the OnRetryListener with the row's muid and position.
 */
public class FuguMessageAdapter extends RecyclerView.Adapter<FuguMessageAdapter.ViewHolder> {

    public interface OnRetryListener {
        void onRetry(String file, String fileType, int messageIndex, String muid);

        void onMessageRetry(String muid, int position);

        void onMessageCancel(String muid, int position);

        void onFileMessageRetry(String muid, int position);
    }

    private List<Message> messages;
    private final OnRetryListener onRetryListener;
    private Integer userId;

    public FuguMessageAdapter(List<Message> messages, OnRetryListener onRetryListener) {
        this.messages = messages;
        this.onRetryListener = onRetryListener;
    }

    /**
     * This only swaps the list. The caller must notify the adapter, or the rows keep showing the
     * old data.
     */
    public void updateList(List<Message> messages) {
        this.messages = messages;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fugu_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.text.setText(message.getMessage());
        ((LinearLayout) holder.itemView).setGravity(Objects.equals(userId, message.getUserId()) ? Gravity.END : Gravity.START);
        // Retry controls show only when the flag is exactly 1. Any other value hides them, so a
        // recycled row never keeps stale controls.
        holder.retryControls.setVisibility(message.getIsMessageExpired() == 1 ? View.VISIBLE : View.GONE);
        // Text messages (type 1) are published again; any other type goes through the file path,
        // which uploads a local file first when there is one.
        holder.retry.setOnClickListener(v -> {
            if (message.getMessageType() == 1) {
                // The position is taken at tap time, so it stays correct after earlier rows are
                // removed.
                onRetryListener.onMessageRetry(message.getMuid(), holder.getAdapterPosition());
            } else {
                onRetryListener.onFileMessageRetry(message.getMuid(), holder.getAdapterPosition());
            }
        });
        holder.cancel.setOnClickListener(v -> onRetryListener.onMessageCancel(message.getMuid(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The four views are looked up once per holder, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final View retryControls;
        final View retry;
        final View cancel;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvMessageText);
            retryControls = itemView.findViewById(R.id.llRetry);
            retry = itemView.findViewById(R.id.tvRetry);
            cancel = itemView.findViewById(R.id.tvCancelMessage);
        }
    }
}
