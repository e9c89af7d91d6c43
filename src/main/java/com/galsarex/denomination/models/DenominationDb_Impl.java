/*
 * Supplies the concrete DenominationDb. It provides the open helper that creates, checks and opens
 * the SQLite file, the invalidation tracker over both tables, table clearing, and DAOs built on
 * first use. createOpenHelper wraps a RoomOpenHelper whose delegate holds the DDL and the expected
 * column layout. Room calls createAllTables on a fresh file and onOpen on each open. Both DAOs
 * receive this instance, so their statements and transactions share one database.
 */
package com.galsarex.denomination.models;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What Room's processor would generate for DenominationDb: the version-2 schema, which
 * MigrationFrom1To2 leaves behind, created on a new file and checked after every migration.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DenominationDb_Impl extends DenominationDb {
  // volatile, so the unlocked first read in cashCountEntryDao sees a DAO fully built by another
  // thread.
  private volatile CashCountEntryDao _cashCountEntryDao;

  private volatile DenominationDao _denominationDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 2 matches the version in DenominationDb's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // label is the primary key, so two denominations cannot share a label. value and isEnabled
        // are NOT NULL integers, and isEnabled holds the 0 or 1 that DenominationDao_Impl writes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `denomination` (`label` TEXT NOT NULL, `value` INTEGER NOT NULL, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`label`))");
        // id is assigned by AUTOINCREMENT. Only name and cash_count_record may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `CashCountEntry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `cash_count_record` TEXT, `total_amount` INTEGER NOT NULL, `total_denomination_count` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isTemporary` INTEGER NOT NULL)");
        // room_master_table keeps this schema's identity hash. RoomOpenHelper compares it on later
        // opens with the hash passed at the end of this constructor call.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '44aa8ee80d3af190a7d90aff75d79041')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used when Room drops data instead of migrating. Only the two entity tables are dropped,
        // then each registered callback hears of it.
        db.execSQL("DROP TABLE IF EXISTS `denomination`");
        db.execSQL("DROP TABLE IF EXISTS `CashCountEntry`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open database for RoomDatabase and starts the invalidation tracker on it
        // before any user callback sees the database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears Room's FTS sync triggers before a migration runs. This schema declares no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each column is described by its type affinity, its NOT NULL flag and its position in the
        // primary key (1 for label, 0 for the others). TableInfo.read gets the file's actual
        // layout, and any difference ends validation with a message showing both layouts.
        final HashMap<String, TableInfo.Column> _columnsDenomination = new HashMap<String, TableInfo.Column>(3);
        _columnsDenomination.put("label", new TableInfo.Column("label", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDenomination.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDenomination.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoDenomination = new TableInfo("denomination", _columnsDenomination, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingDenomination = TableInfo.read(db, "denomination");
        if (!_infoDenomination.equals(_existingDenomination)) {
          return new RoomOpenHelper.ValidationResult(false, "denomination(com.galsarex.denomination.models.Denomination).\n"
                  + " Expected:\n" + _infoDenomination + "\n"
                  + " Found:\n" + _existingDenomination);
        }
        // The tables are checked in order, so a bad denomination table is reported without
        // CashCountEntry being read.
        final HashMap<String, TableInfo.Column> _columnsCashCountEntry = new HashMap<String, TableInfo.Column>(7);
        _columnsCashCountEntry.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashCountEntry.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashCountEntry.put("cash_count_record", new TableInfo.Column("cash_count_record", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashCountEntry.put("total_amount", new TableInfo.Column("total_amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashCountEntry.put("total_denomination_count", new TableInfo.Column("total_denomination_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashCountEntry.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCashCountEntry.put("isTemporary", new TableInfo.Column("isTemporary", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCashCountEntry = new TableInfo("CashCountEntry", _columnsCashCountEntry, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCashCountEntry = TableInfo.read(db, "CashCountEntry");
        if (!_infoCashCountEntry.equals(_existingCashCountEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "CashCountEntry(com.galsarex.denomination.models.CashCountEntry).\n"
                  + " Expected:\n" + _infoCashCountEntry + "\n"
                  + " Found:\n" + _existingCashCountEntry);
        }
        // Valid only when both tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "44aa8ee80d3af190a7d90aff75d79041", "44aa8ee80d3af190a7d90aff75d79041");
    // The file name comes from the configuration. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // With no FTS shadow tables and no views, both maps are empty. The tracker watches the two
    // table names that follow.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "denomination","CashCountEntry");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is. The table definitions and room_master_table stay.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `denomination`");
      _db.execSQL("DELETE FROM `CashCountEntry`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO reports the converters it needs, and both lists are empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CashCountEntryDao.class, CashCountEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DenominationDao.class, DenominationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CashCountEntryDao cashCountEntryDao() {
    // Double-checked locking: once the DAO is built it returns without a lock, and the
    // synchronized block makes sure concurrent first callers build only one
    // CashCountEntryDao_Impl.
    if (_cashCountEntryDao != null) {
      return _cashCountEntryDao;
    } else {
      synchronized(this) {
        if(_cashCountEntryDao == null) {
          _cashCountEntryDao = new CashCountEntryDao_Impl(this);
        }
        return _cashCountEntryDao;
      }
    }
  }

  @Override
  public DenominationDao denominationDao() {
    // Same pattern as cashCountEntryDao, giving one DenominationDao_Impl per database.
    if (_denominationDao != null) {
      return _denominationDao;
    } else {
      synchronized(this) {
        if(_denominationDao == null) {
          _denominationDao = new DenominationDao_Impl(this);
        }
        return _denominationDao;
      }
    }
  }
}
