/*
 * Room entity for one saved cash count in the CashCountEntry table. It holds a name, a
 * per-denomination map stored as JSON text in one column, the two totals, a timestamp, and a
 * temporary flag that getAllCashCountEntries excludes and getTemporaryCashCountEntry selects.
 */
package com.galsarex.denomination.models;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.galsarex.denomination.dto.DenominationCountWithValue;

import java.util.LinkedHashMap;
import java.util.Map;

@Entity(tableName = "CashCountEntry")
public class CashCountEntry {
    /**
     * Stays 0 until the row is stored, because the six-argument constructor never sets it; the
     * insert binds 0 as NULL so SQLite assigns the key.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    @ColumnInfo(name = "name")
    public String entryName;
    @ColumnInfo(name = "cash_count_record")
    public Map<String, DenominationCountWithValue> denominationMap;
    @ColumnInfo(name = "total_amount")
    public long totalAmount;
    @ColumnInfo(name = "total_denomination_count")
    public long totalDenominationCount;
    @ColumnInfo(name = "timestamp")
    public long timeStamp;
    @ColumnInfo(name = "isTemporary")
    public boolean isTemporaryEntry;

    /**
     * Room ignores this constructor. It builds rows through the six-argument one and then sets id;
     * this one is for callers that already know the id.
     */
    @Ignore
    public CashCountEntry(long id, String entryName, Map<String, DenominationCountWithValue> denominationMap, long totalAmount, long totalDenominationCount, long timeStamp, boolean isTemporaryEntry) {
        this(entryName, denominationMap, totalAmount, totalDenominationCount, timeStamp, isTemporaryEntry);
        this.id = id;
    }

    public CashCountEntry(String entryName, Map<String, DenominationCountWithValue> denominationMap, long totalAmount, long totalDenominationCount, long timeStamp, boolean isTemporaryEntry) {
        this.entryName = entryName;
        // Copies into a LinkedHashMap, so later changes to the caller's map don't reach the entry
        // and the given iteration order is kept. A null map throws NullPointerException here.
        this.denominationMap = new LinkedHashMap<>(denominationMap);
        this.totalAmount = totalAmount;
        this.totalDenominationCount = totalDenominationCount;
        this.timeStamp = timeStamp;
        this.isTemporaryEntry = isTemporaryEntry;
    }
}
