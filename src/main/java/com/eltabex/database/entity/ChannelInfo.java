package com.eltabex.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row per channel with the time it was last updated.
 */
@Entity
public class ChannelInfo {
    /**
     * channelId alone is the key, so each channel has at most one row.
     */
    @PrimaryKey
    private final int channelId;

    private final long updatedAt;

    /**
     * Both fields are final, so Room builds rows through this constructor, matching parameters to
     * columns by name.
     */
    public ChannelInfo(int channelId, long updatedAt) {
        this.channelId = channelId;
        this.updatedAt = updatedAt;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
