package com.eltabex.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.eltabex.database.dao.ChannelInfoDao;
import com.eltabex.database.entity.ChannelInfo;

/**
 * The app's Room database, file "hippo_agent"; Room builds it through the generated AppDatabase_Impl.
 */
@Database(entities = {ChannelInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract ChannelInfoDao channelInfoDao();

    // Built on first use and shared by every caller afterwards.
    public static synchronized AppDatabase getAppDataBase(Context context) {
        if (instance == null) {
            // The application context is used, so the cached database never keeps an activity
            // alive.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "hippo_agent").build();
        }
        return instance;
    }
}
