/*
 * Implements CashCountEntryDao over a RoomDatabase. Three statement adapters are built once in the
 * constructor and turn a CashCountEntry into bound SQL for insert, delete and update. Each query
 * method acquires a pooled statement, reads the cursor by column name and rebuilds entries. The
 * denomination map travels through the cash_count_record column as JSON text written by
 * Converter.fromMapToString and read back by Converter.fromStingToMap, while the boolean flag is
 * stored as 1 or 0. Each write runs in its own transaction, so a failure rolls it back, and reads
 * return null or an empty list when nothing matches.
 */
package com.galsarex.denomination.models;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galsarex.denomination.dto.DenominationCountWithValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CashCountEntryDao_Impl implements CashCountEntryDao {
  // Every adapter and every query method goes through this one database.
  private final RoomDatabase __db;

  // Reused for every insert; it compiles its INSERT once and binds one entity per call.
  private final EntityInsertionAdapter<CashCountEntry> __insertionAdapterOfCashCountEntry;

  // Binds only the id, so deletion matches rows by primary key and ignores every other field of
  // the entity.
  private final EntityDeletionOrUpdateAdapter<CashCountEntry> __deletionAdapterOfCashCountEntry;

  private final EntityDeletionOrUpdateAdapter<CashCountEntry> __updateAdapterOfCashCountEntry;

  public CashCountEntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCashCountEntry = new EntityInsertionAdapter<CashCountEntry>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid, while a
        // nonzero id is inserted as given. OR ABORT makes a duplicate id fail the statement with a
        // constraint error instead of replacing the row. The column order here must match bind
        // indexes 1 to 7 below.
        return "INSERT OR ABORT INTO `CashCountEntry` (`id`,`name`,`cash_count_record`,`total_amount`,`total_denomination_count`,`timestamp`,`isTemporary`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CashCountEntry value) {
        stmt.bindLong(1, value.id);
        if (value.entryName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.entryName);
        }
        final String _tmp;
        // Serialises the map as JSON. For example, key "500" with value 500 and count 3 is stored
        // as {"500":"500:3"}.
        _tmp = Converter.fromMapToString(value.denominationMap);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.totalAmount);
        stmt.bindLong(5, value.totalDenominationCount);
        stmt.bindLong(6, value.timeStamp);
        final int _tmp_1;
        // Stored as 1 or 0, so the isTemporary = 1 and != 1 filters in the queries compare a plain
        // integer.
        _tmp_1 = value.isTemporaryEntry ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__deletionAdapterOfCashCountEntry = new EntityDeletionOrUpdateAdapter<CashCountEntry>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `CashCountEntry` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CashCountEntry value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCashCountEntry = new EntityDeletionOrUpdateAdapter<CashCountEntry>(__db) {
      @Override
      protected String createQuery() {
        // Rewrites every column of the row whose id equals the entity's id, setting id to the same
        // value. If no row has that id, the statement changes nothing and raises no error.
        return "UPDATE OR ABORT `CashCountEntry` SET `id` = ?,`name` = ?,`cash_count_record` = ?,`total_amount` = ?,`total_denomination_count` = ?,`timestamp` = ?,`isTemporary` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CashCountEntry value) {
        // Binds 1 to 7 mirror the insert adapter; bind 8 feeds the WHERE id.
        stmt.bindLong(1, value.id);
        if (value.entryName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.entryName);
        }
        final String _tmp;
        _tmp = Converter.fromMapToString(value.denominationMap);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.totalAmount);
        stmt.bindLong(5, value.totalDenominationCount);
        stmt.bindLong(6, value.timeStamp);
        final int _tmp_1;
        _tmp_1 = value.isTemporaryEntry ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // The same id as bind 1, so an update never moves a row to a different key.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insertCashCountEntry(CashCountEntry cashCountEntry) {
    // Room's guard that rejects this blocking call while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCashCountEntry.insert(cashCountEntry);
      // Success is marked before endTransaction runs in finally. If insert throws, this line is
      // skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCashCountEntry(CashCountEntry cashCountEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes one row by id. An entity whose id matches no row deletes nothing, without error.
      __deletionAdapterOfCashCountEntry.handle(cashCountEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCashCountEntries(List<CashCountEntry> cashCountEntries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletions share one transaction, so if any one throws, none of them are kept. An empty
      // list commits a transaction that changes nothing.
      __deletionAdapterOfCashCountEntry.handleMultiple(cashCountEntries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCashCountEntry(CashCountEntry cashCountEntry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Commits the full-row overwrite. The entity must already carry an existing row's id, since
      // an id of 0 matches nothing.
      __updateAdapterOfCashCountEntry.handle(cashCountEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CashCountEntry getCashCountEntryById(long id) {
    // The :id placeholder from the interface becomes the single ? bound below.
    final String _sql = "SELECT * FROM cashcountentry where id = ?";
    // Takes a pooled statement sized for one argument. It is handed back by release() in the
    // finally block, which also runs if reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy and null passes no cancellation signal; the cursor stays open
    // until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // throws here rather than letting a wrong field be read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEntryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDenominationMap = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_count_record");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
      final int _cursorIndexOfTotalDenominationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_denomination_count");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsTemporaryEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemporary");
      final CashCountEntry _result;
      // id is the primary key, so at most one row matches. No row gives a null result rather than
      // an exception.
      if(_cursor.moveToFirst()) {
        final String _tmpEntryName;
        if (_cursor.isNull(_cursorIndexOfEntryName)) {
          _tmpEntryName = null;
        } else {
          _tmpEntryName = _cursor.getString(_cursorIndexOfEntryName);
        }
        final Map<String, DenominationCountWithValue> _tmpDenominationMap;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDenominationMap)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDenominationMap);
        }
        // Turns the JSON text back into a map ordered by DenominationComparator, so numeric labels
        // come out in descending value. For example, "10", "2000" and "500" read back as 2000,
        // 500, 10.
        _tmpDenominationMap = Converter.fromStingToMap(_tmp);
        final long _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getLong(_cursorIndexOfTotalAmount);
        final long _tmpTotalDenominationCount;
        _tmpTotalDenominationCount = _cursor.getLong(_cursorIndexOfTotalDenominationCount);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpIsTemporaryEntry;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTemporaryEntry);
        // Any nonzero stored value reads as true, matching the 1 or 0 the adapters write.
        _tmpIsTemporaryEntry = _tmp_1 != 0;
        // Uses the six-argument constructor, which copies the sorted map into a LinkedHashMap that
        // keeps the comparator's order. id is then set directly because that constructor does not
        // take it.
        _result = new CashCountEntry(_tmpEntryName,_tmpDenominationMap,_tmpTotalAmount,_tmpTotalDenominationCount,_tmpTimeStamp,_tmpIsTemporaryEntry);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including exceptions from column lookup or JSON conversion, so neither
      // the cursor nor the pooled statement is left open.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CashCountEntry getTemporaryCashCountEntry() {
    final String _sql = "SELECT * FROM cashcountentry where isTemporary = 1";
    // There is no argument to bind, so the pooled statement is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEntryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDenominationMap = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_count_record");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
      final int _cursorIndexOfTotalDenominationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_denomination_count");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsTemporaryEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemporary");
      final CashCountEntry _result;
      // Only the first row is used. The query has no ORDER BY, so if more than one row is flagged
      // temporary, which one comes back is up to SQLite.
      if(_cursor.moveToFirst()) {
        final String _tmpEntryName;
        if (_cursor.isNull(_cursorIndexOfEntryName)) {
          _tmpEntryName = null;
        } else {
          _tmpEntryName = _cursor.getString(_cursorIndexOfEntryName);
        }
        final Map<String, DenominationCountWithValue> _tmpDenominationMap;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDenominationMap)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDenominationMap);
        }
        _tmpDenominationMap = Converter.fromStingToMap(_tmp);
        final long _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getLong(_cursorIndexOfTotalAmount);
        final long _tmpTotalDenominationCount;
        _tmpTotalDenominationCount = _cursor.getLong(_cursorIndexOfTotalDenominationCount);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpIsTemporaryEntry;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTemporaryEntry);
        _tmpIsTemporaryEntry = _tmp_1 != 0;
        _result = new CashCountEntry(_tmpEntryName,_tmpDenominationMap,_tmpTotalAmount,_tmpTotalDenominationCount,_tmpTimeStamp,_tmpIsTemporaryEntry);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        // No temporary row yields null, which callers must handle.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CashCountEntry> getAllCashCountEntries() {
    // Rows with equal timestamps have no defined order relative to each other.
    final String _sql = "SELECT * FROM cashcountentry where isTemporary != 1 order by timestamp desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEntryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDenominationMap = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_count_record");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
      final int _cursorIndexOfTotalDenominationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_denomination_count");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsTemporaryEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemporary");
      // getCount() presizes the list. With no rows the loop never runs and an empty list, not
      // null, is returned.
      final List<CashCountEntry> _result = new ArrayList<CashCountEntry>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext reads every row including the first.
      while(_cursor.moveToNext()) {
        final CashCountEntry _item;
        final String _tmpEntryName;
        if (_cursor.isNull(_cursorIndexOfEntryName)) {
          _tmpEntryName = null;
        } else {
          _tmpEntryName = _cursor.getString(_cursorIndexOfEntryName);
        }
        final Map<String, DenominationCountWithValue> _tmpDenominationMap;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDenominationMap)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDenominationMap);
        }
        _tmpDenominationMap = Converter.fromStingToMap(_tmp);
        final long _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getLong(_cursorIndexOfTotalAmount);
        final long _tmpTotalDenominationCount;
        _tmpTotalDenominationCount = _cursor.getLong(_cursorIndexOfTotalDenominationCount);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpIsTemporaryEntry;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTemporaryEntry);
        _tmpIsTemporaryEntry = _tmp_1 != 0;
        _item = new CashCountEntry(_tmpEntryName,_tmpDenominationMap,_tmpTotalAmount,_tmpTotalDenominationCount,_tmpTimeStamp,_tmpIsTemporaryEntry);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CashCountEntry> getCashCountEntriesUptoGivenTime(long givenTimestamp) {
    // The upper bound is inclusive. There is no isTemporary filter or ORDER BY, so a temporary row
    // at or before the time is included and the order is SQLite's.
    final String _sql = "SELECT * FROM cashcountentry where timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, givenTimestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEntryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDenominationMap = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_count_record");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
      final int _cursorIndexOfTotalDenominationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_denomination_count");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsTemporaryEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemporary");
      final List<CashCountEntry> _result = new ArrayList<CashCountEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CashCountEntry _item;
        final String _tmpEntryName;
        if (_cursor.isNull(_cursorIndexOfEntryName)) {
          _tmpEntryName = null;
        } else {
          _tmpEntryName = _cursor.getString(_cursorIndexOfEntryName);
        }
        final Map<String, DenominationCountWithValue> _tmpDenominationMap;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDenominationMap)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDenominationMap);
        }
        _tmpDenominationMap = Converter.fromStingToMap(_tmp);
        final long _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getLong(_cursorIndexOfTotalAmount);
        final long _tmpTotalDenominationCount;
        _tmpTotalDenominationCount = _cursor.getLong(_cursorIndexOfTotalDenominationCount);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpIsTemporaryEntry;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTemporaryEntry);
        _tmpIsTemporaryEntry = _tmp_1 != 0;
        _item = new CashCountEntry(_tmpEntryName,_tmpDenominationMap,_tmpTotalAmount,_tmpTotalDenominationCount,_tmpTimeStamp,_tmpIsTemporaryEntry);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CashCountEntry> getCashCountEntriesBetweenGivenTime(long fromTimeStamp,
      long toTimeStamp) {
    // Both bounds are inclusive. For example, from 1000 to 2000 returns rows stamped 1000, 1500
    // and 2000 but not 2001, and a from greater than to matches nothing. Temporary rows are
    // included and no order is imposed.
    final String _sql = "SELECT * FROM cashcountentry where timestamp >= ? and timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bind positions follow the order of the ? marks in the SQL: index 1 is the lower bound and
    // index 2 the upper.
    _statement.bindLong(_argIndex, fromTimeStamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, toTimeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEntryName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDenominationMap = CursorUtil.getColumnIndexOrThrow(_cursor, "cash_count_record");
      final int _cursorIndexOfTotalAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_amount");
      final int _cursorIndexOfTotalDenominationCount = CursorUtil.getColumnIndexOrThrow(_cursor, "total_denomination_count");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsTemporaryEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "isTemporary");
      final List<CashCountEntry> _result = new ArrayList<CashCountEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CashCountEntry _item;
        final String _tmpEntryName;
        if (_cursor.isNull(_cursorIndexOfEntryName)) {
          _tmpEntryName = null;
        } else {
          _tmpEntryName = _cursor.getString(_cursorIndexOfEntryName);
        }
        final Map<String, DenominationCountWithValue> _tmpDenominationMap;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDenominationMap)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDenominationMap);
        }
        _tmpDenominationMap = Converter.fromStingToMap(_tmp);
        final long _tmpTotalAmount;
        _tmpTotalAmount = _cursor.getLong(_cursorIndexOfTotalAmount);
        final long _tmpTotalDenominationCount;
        _tmpTotalDenominationCount = _cursor.getLong(_cursorIndexOfTotalDenominationCount);
        final long _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        final boolean _tmpIsTemporaryEntry;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsTemporaryEntry);
        _tmpIsTemporaryEntry = _tmp_1 != 0;
        _item = new CashCountEntry(_tmpEntryName,_tmpDenominationMap,_tmpTotalAmount,_tmpTotalDenominationCount,_tmpTimeStamp,_tmpIsTemporaryEntry);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no type converters that must be supplied from outside; the static Converter methods
  // are called directly in the binds and reads above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
