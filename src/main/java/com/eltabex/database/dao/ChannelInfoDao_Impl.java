/*
 * Reads and writes ChannelInfo rows, which hold a channelId and an updatedAt value, in a Room
 * database. Every method first asserts that it is not inside a suspending transaction. Each write
 * runs in its own transaction, and endTransaction in a finally block rolls it back unless
 * setTransactionSuccessful was reached. The fixed delete and update SQL is held in
 * SharedSQLiteStatement objects that are acquired and released on every call. Reads build a
 * RoomSQLiteQuery and copy cursor rows into new ChannelInfo objects, then close the cursor and
 * release the query in finally.
 */
package com.eltabex.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eltabex.database.entity.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelInfoDao_Impl implements ChannelInfoDao {
  // Every statement, query and transaction in this class goes through this database.
  private final RoomDatabase __db;

  // Writes a whole entity; OR REPLACE means that a row conflicting on a unique constraint is
  // replaced rather than causing a failure.
  private final EntityInsertionAdapter<ChannelInfo> __insertionAdapterOfChannelInfo;

  // Deletes by entity; only the entity's channelId is used to find the row.
  private final EntityDeletionOrUpdateAdapter<ChannelInfo> __deletionAdapterOfChannelInfo;

  // Reusable delete-by-id statement; its acquire and release calls must stay paired.
  private final SharedSQLiteStatement __preparedStmtOfDeleteChannelInfo;

  // Reusable statement that changes only updatedAt and leaves the rest of the row alone.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChannelInfo;

  public ChannelInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelInfo = new EntityInsertionAdapter<ChannelInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ChannelInfo` (`channelId`,`updatedAt`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelInfo value) {
        // Bind positions 1 and 2 must match the column order in the INSERT text; swapping them
        // would store each value in the other column.
        stmt.bindLong(1, value.getChannelId());
        stmt.bindLong(2, value.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfChannelInfo = new EntityDeletionOrUpdateAdapter<ChannelInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ChannelInfo` WHERE `channelId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelInfo value) {
        // The single placeholder is the channelId in the WHERE clause; updatedAt plays no part in
        // the match.
        stmt.bindLong(1, value.getChannelId());
      }
    };
    this.__preparedStmtOfDeleteChannelInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from ChannelInfo where channelId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateChannelInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is updatedAt first and channelId second, and the binds in
        // updateChannelInfo follow that order.
        final String _query = "Update ChannelInfo SET updatedAt =? where channelId =?";
        return _query;
      }
    };
  }

  // Despite its name, this method inserts; through OR REPLACE it either adds a new row or
  // overwrites a conflicting one, so it can create rows that did not exist before.
  @Override
  public void updateChannel(final ChannelInfo channelInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannelInfo.insert(channelInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple deletes each given entity inside one transaction, so an exception part-way
  // rolls back all of the deletes; an empty array deletes nothing but still commits an empty
  // transaction.
  @Override
  public void deleteChannels(final ChannelInfo... channelInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChannelInfo.handleMultiple(channelInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes rows by raw id instead of by entity; an unknown id deletes zero rows without an error.
  @Override
  public void deleteChannelInfo(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteChannelInfo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends so that the next call can reuse it; a
      // missing release would leave the shared statement held.
      __preparedStmtOfDeleteChannelInfo.release(_stmt);
    }
  }

  // Sets updatedAt to the updatedAt argument for one channel; an unknown id updates zero rows.
  @Override
  public void updateChannelInfo(final long updatedAt, final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannelInfo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updatedAt);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release here, as in deleteChannelInfo, returns the shared statement for the next update.
      __preparedStmtOfUpdateChannelInfo.release(_stmt);
    }
  }

  // Returns every row in ascending updatedAt order, which is SQLite's default; an empty table
  // gives an empty list, never null.
  @Override
  public List<ChannelInfo> getChannelInfo() {
    final String _sql = "Select * from ChannelInfo Order by updatedAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop, and the lookup throws if the result has
      // no column of that name.
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      // The list is sized to the cursor's row count, so it does not grow while rows are added.
      final List<ChannelInfo> _result = new ArrayList<ChannelInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelInfo _item;
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item = new ChannelInfo(_tmpChannelId,_tmpUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows whose updatedAt is strictly below the argument: with 1000, a row at 999 is
  // included and a row at 1000 is not. The query has no ORDER BY, so the order is not fixed. The
  // lowercase table name still matches, because SQLite table names ignore case.
  @Override
  public List<ChannelInfo> getChannelInfo(final long updatedAt) {
    final String _sql = "Select * from channelinfo where updatedAt < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, updatedAt);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final List<ChannelInfo> _result = new ArrayList<ChannelInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelInfo _item;
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _item = new ChannelInfo(_tmpChannelId,_tmpUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one channel and returns null when no row matches.
  @Override
  public ChannelInfo getChannelInfo(final int channelId) {
    final String _sql = "Select * from ChannelInfo where channelId = ? Order by updatedAt";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final ChannelInfo _result;
      // Only the first cursor row is read; if several rows share the id, the ORDER BY makes it the
      // one with the smallest updatedAt.
      if(_cursor.moveToFirst()) {
        final int _tmpChannelId;
        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _result = new ChannelInfo(_tmpChannelId,_tmpUpdatedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
