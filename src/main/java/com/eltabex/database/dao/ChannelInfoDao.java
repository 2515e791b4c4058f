/*
 * Declares the reads and writes on the ChannelInfo table; Room builds the query code from these
 * annotations.
 */
package com.eltabex.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.eltabex.database.entity.ChannelInfo;

import java.util.List;

@Dao
public interface ChannelInfoDao {
    /**
     * REPLACE turns an insert for an existing channelId into an overwrite, so this method both
     * adds and updates a row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void updateChannel(ChannelInfo channelInfo);

    @Delete
    void deleteChannels(ChannelInfo... channelInfo);

    @Query("Delete from ChannelInfo where channelId = :id")
    void deleteChannelInfo(int id);

    @Query("Update ChannelInfo SET updatedAt =:updatedAt where channelId =:id")
    void updateChannelInfo(long updatedAt, int id);

    @Query("Select * from ChannelInfo Order by updatedAt")
    List<ChannelInfo> getChannelInfo();

    /**
     * Only rows strictly earlier than the given time, in no set order.
     */
    @Query("Select * from channelinfo where updatedAt < :updatedAt")
    List<ChannelInfo> getChannelInfo(long updatedAt);

    @Query("Select * from ChannelInfo where channelId = :channelId Order by updatedAt")
    ChannelInfo getChannelInfo(int channelId);
}
