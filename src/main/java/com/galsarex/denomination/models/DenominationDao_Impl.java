/*
 * Maps Denomination objects to rows of the denomination table and back. The constructor builds
 * three statement adapters (insert, delete, update), each pairing a SQL string with a bind method
 * that copies fields into the statement's numbered parameters. Each write method runs one adapter
 * inside its own transaction on the shared RoomDatabase. The two read methods run a fixed SELECT,
 * find each column by name and build one Denomination per cursor row. Delete and update find their
 * row by label alone.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What Room's processor would generate for DenominationDao, in the form of CashCountEntryDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DenominationDao_Impl implements DenominationDao {
  // The database that every statement and transaction of this DAO goes through.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Denomination> __insertionAdapterOfDenomination;

  private final EntityDeletionOrUpdateAdapter<Denomination> __deletionAdapterOfDenomination;

  private final EntityDeletionOrUpdateAdapter<Denomination> __updateAdapterOfDenomination;

  public DenominationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT: a label already stored breaks the primary key, so the statement fails and
    // throws, and the surrounding transaction rolls back.
    this.__insertionAdapterOfDenomination = new EntityInsertionAdapter<Denomination>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `denomination` (`label`,`value`,`isEnabled`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Denomination value) {
        // Parameters are 1-based and follow the column order of createQuery. A null label is bound
        // as SQL NULL, which the NOT NULL label column rejects.
        if (value.label == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.label);
        }
        stmt.bindLong(2, value.value);
        final int _tmp;
        // SQLite has no boolean type, so isEnabled is stored as 1 or 0. The read methods turn it
        // back with != 0, and getAllEnabledDenominations filters with = 1.
        _tmp = value.isEnabled ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    // Only the label is bound, so the value and isEnabled of the passed object play no part. A
    // label that is not stored deletes nothing and raises no error.
    this.__deletionAdapterOfDenomination = new EntityDeletionOrUpdateAdapter<Denomination>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `denomination` WHERE `label` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Denomination value) {
        if (value.label == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.label);
        }
      }
    };
    this.__updateAdapterOfDenomination = new EntityDeletionOrUpdateAdapter<Denomination>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `denomination` SET `label` = ?,`value` = ?,`isEnabled` = ? WHERE `label` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Denomination value) {
        if (value.label == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.label);
        }
        stmt.bindLong(2, value.value);
        final int _tmp;
        _tmp = value.isEnabled ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The WHERE key binds the same label as the first parameter, so the row found is the one
        // already holding this label, and only its value and isEnabled change.
        if (value.label == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.label);
        }
      }
    };
  }

  @Override
  public void insertDenomination(Denomination denomination) {
    // Room throws here if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful before endTransaction, the write rolls back. The finally
    // block ends the transaction even when the insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDenomination.insert(denomination);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAllDenominations(List<Denomination> denominations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rows go in one transaction, so one duplicate label anywhere in the list rolls back
      // every row of the call, including the ones inserted before it.
      __insertionAdapterOfDenomination.insert(denominations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Denomination denomination) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which this method drops.
      __deletionAdapterOfDenomination.handle(denomination);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDenomination(Denomination denomination) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDenomination.handle(denomination);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Denomination> getAllDenominations() {
    final String _sql = "SELECT * FROM denomination";
    // The pooled query object taken here, with 0 arguments, must be released, as the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so the order of columns in
      // SELECT * does not matter. A missing column throws.
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      // The list is sized to the row count. An empty table gives an empty list, never null.
      final List<Denomination> _result = new ArrayList<Denomination>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Denomination _item;
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        // Any nonzero stored value reads as true: 1 gives true, 0 gives false.
        _tmpIsEnabled = _tmp != 0;
        _item = new Denomination(_tmpLabel,_tmpValue,_tmpIsEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to the pool even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Denomination> getAllEnabledDenominations() {
    // Only rows whose isEnabled is exactly 1 match. The row mapping below is the same as in
    // getAllDenominations.
    final String _sql = "SELECT * FROM denomination WHERE isEnabled = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnabled");
      final List<Denomination> _result = new ArrayList<Denomination>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Denomination _item;
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        }
        final int _tmpValue;
        _tmpValue = _cursor.getInt(_cursorIndexOfValue);
        final boolean _tmpIsEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsEnabled);
        _tmpIsEnabled = _tmp != 0;
        _item = new Denomination(_tmpLabel,_tmpValue,_tmpIsEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps to String, int or boolean, so no type converter is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
