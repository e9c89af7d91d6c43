/*
 * Declares the Room database over the denomination and CashCountEntry tables at schema version 2,
 * and the two DAOs it hands out.
 */
package com.galsarex.denomination.models;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {Denomination.class, CashCountEntry.class}, version = 2)
public abstract class DenominationDb extends RoomDatabase {
    public abstract CashCountEntryDao cashCountEntryDao();

    public abstract DenominationDao denominationDao();
}
