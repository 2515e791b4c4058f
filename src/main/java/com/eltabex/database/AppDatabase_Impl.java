/*
 * Builds and opens the Room database holding one table, ChannelInfo, keyed by channelId with an
 * updatedAt number. createOpenHelper wires a RoomOpenHelper delegate that creates, validates,
 * drops and opens the schema and passes each event on to any registered callbacks. onOpen also
 * records the open database and starts change tracking, for which createInvalidationTracker names
 * ChannelInfo as the only watched table. clearAllTables empties that table in a transaction and
 * then compacts the file, and channelInfoDao hands out one DAO shared by all callers.
 */
package com.eltabex.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.eltabex.database.dao.ChannelInfoDao;
import com.eltabex.database.dao.ChannelInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database with the single ChannelInfo table; Room finds this class by name
 * (AppDatabase + "_Impl").
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked read in channelInfoDao sees either null or a DAO fully built
  // inside the lock, never a half-published one.
  private volatile ChannelInfoDao _channelInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1; the identity hash stored in room_master_table must match on every later open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Builds the schema on an empty database: ChannelInfo keyed by channelId alone, then the
      // master table that stores the schema hash; IF NOT EXISTS makes a repeated run harmless.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChannelInfo` (`channelId` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`channelId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this again overwrites the
        // stored hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ee20e613d6dc655d6661679ed3cd724')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ChannelInfo`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase must be set before internalInitInvalidationTracker sets up change tracking on
      // this connection, and callbacks are told only after that.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares the table found on disk with the entity; a mismatch makes Room refuse to open.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Arguments are name, SQL type, NOT NULL flag, position in the primary key (1 for
        // channelId, 0 meaning updatedAt is not part of it) and default value.
        final HashMap<String, TableInfo.Column> _columnsChannelInfo = new HashMap<String, TableInfo.Column>(2);
        _columnsChannelInfo.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChannelInfo.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelInfo = new TableInfo("ChannelInfo", _columnsChannelInfo, _foreignKeysChannelInfo, _indicesChannelInfo);
        // Reads the live table's shape from disk; a missing table yields no columns, so the
        // comparison below fails and the message shows both sides.
        final TableInfo _existingChannelInfo = TableInfo.read(_db, "ChannelInfo");
        if (! _infoChannelInfo.equals(_existingChannelInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ChannelInfo(com.eltabex.database.entity.ChannelInfo).\n"
                  + " Expected:\n" + _infoChannelInfo + "\n"
                  + " Found:\n" + _existingChannelInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2ee20e613d6dc655d6661679ed3cd724", "ba231f00ec2206e46e7518de50e0df40");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because no FTS shadow tables or views exist, so only the ChannelInfo
    // table itself is watched for writes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ChannelInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the delete
    // and VACUUM block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ChannelInfo`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if the delete throws, rolling it back when setTransactionSuccessful was not
      // reached; the FULL checkpoint after it moves the WAL contents into the main file.
      super.endTransaction();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller holds one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Created once, on first use, and shared after that.
  @Override
  public ChannelInfoDao channelInfoDao() {
    if (_channelInfoDao != null) {
      return _channelInfoDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock: two threads that both saw null enter one at a time, and the
        // second returns the DAO the first one built.
        if(_channelInfoDao == null) {
          _channelInfoDao = new ChannelInfoDao_Impl(this);
        }
        return _channelInfoDao;
      }
    }
  }
}
