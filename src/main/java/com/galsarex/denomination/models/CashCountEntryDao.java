/*
 * Declares the database operations on saved cash counts: single insert, update and delete, batch
 * delete, lookup by id, the temporary entry, the non-temporary history newest first, and
 * selections by timestamp. CashCountEntryDao_Impl carries out each of them.
 */
package com.galsarex.denomination.models;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CashCountEntryDao {

    @Insert
    void insertCashCountEntry(CashCountEntry cashCountEntry);

    @Delete
    void deleteCashCountEntry(CashCountEntry cashCountEntry);

    @Delete
    void deleteCashCountEntries(List<CashCountEntry> cashCountEntries);

    @Update
    void updateCashCountEntry(CashCountEntry cashCountEntry);

    @Query("SELECT * FROM cashcountentry where id = :id")
    CashCountEntry getCashCountEntryById(long id);

    @Query("SELECT * FROM cashcountentry where isTemporary = 1")
    CashCountEntry getTemporaryCashCountEntry();

    /**
     * Temporary rows are left out, and the newest timestamp comes first.
     */
    @Query("SELECT * FROM cashcountentry where isTemporary != 1 order by timestamp desc")
    List<CashCountEntry> getAllCashCountEntries();

    /**
     * The bound is inclusive, and unlike the query above there is no isTemporary filter.
     */
    @Query("SELECT * FROM cashcountentry where timestamp <= :givenTimestamp")
    List<CashCountEntry> getCashCountEntriesUptoGivenTime(long givenTimestamp);

    @Query("SELECT * FROM cashcountentry where timestamp >= :fromTimeStamp and timestamp <= :toTimeStamp")
    List<CashCountEntry> getCashCountEntriesBetweenGivenTime(long fromTimeStamp, long toTimeStamp);
}
