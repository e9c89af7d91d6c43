/*
 * Upgrades the Room database from schema 1 to 2 in two steps. It rebuilds the Denomination table
 * with a text label as the key and adds a 'Coin' row. It then rewrites every CashCountEntry's
 * stored map string through Utils.updateOldDenominationMapString.
 */
package com.galsarex.denomination.models.migrations;

import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galsarex.denomination.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Migration from Version 1 to Version 2
 */
public class MigrationFrom1To2 extends Migration {
    public MigrationFrom1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(final SupportSQLiteDatabase database) {
        migrateDenominationTable(database);
        migrateCashCountEntryTable(database);
    }

    private void migrateDenominationTable(SupportSQLiteDatabase database){
        // The label becomes the primary key, so each label can appear only once. The table is
        // rebuilt as a temp copy, the old one is dropped, and the copy is renamed into its place.
        database.execSQL("CREATE TABLE Denomination_Temp (label TEXT NOT NULL DEFAULT '', value INTEGER NOT NULL, isEnabled INTEGER NOT NULL, PRIMARY KEY(label))");
        // Each old value is copied into both label and value, so a denomination of 500 gets the
        // label '500'.
        database.execSQL("INSERT INTO Denomination_Temp (label, value, isEnabled) SELECT value, value, isEnabled from Denomination");
        // Every upgraded database also gets an enabled 'Coin' row with value 1.
        database.execSQL("INSERT INTO Denomination_Temp (label, value, isEnabled) VALUES ('Coin', 1, 1)");
        database.execSQL("DROP TABLE Denomination");
        database.execSQL("ALTER TABLE Denomination_Temp RENAME TO Denomination");
    }

    private void migrateCashCountEntryTable(SupportSQLiteDatabase database) {
        // Column 0 is read as the row key and column 2 as the stored map string, so this depends
        // on the table's column order. All rows are collected and the cursor is closed before any
        // update runs.
        Cursor cursor = database.query("SELECT * from CashCountEntry");
        Map<Long , String > cashCountMap = new HashMap<>();
        if(cursor.moveToFirst()){
            do {
                cashCountMap.put(cursor.getLong(0), cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // All updates run in one transaction, which commits because setTransactionSuccessful is
        // called before endTransaction.
        database.beginTransaction();
        for (Long key: cashCountMap.keySet()) {
            database.execSQL(getUpdateQuery(key, cashCountMap.get(key)));
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private String getUpdateQuery(final Long key, final String oldCashCountEntryMapString){
        return "UPDATE CashCountEntry SET cash_count_record = "
                + "'" + Utils.updateOldDenominationMapString(oldCashCountEntryMapString)+
                "' WHERE id = "+ key;
    }
}
