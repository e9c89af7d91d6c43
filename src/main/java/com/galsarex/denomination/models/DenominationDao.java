/*
 * Room access to the denomination table. It inserts one or many denominations, deletes and updates
 * rows matched by label, and lists all rows or only those whose isEnabled is stored as 1.
 */
package com.galsarex.denomination.models;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DenominationDao {

    @Insert
    void insertDenomination(Denomination denomination);

    /**
     * Inserted as a batch under Room's default abort rule, so a label that is already present
     * throws.
     */
    @Insert
    void insertAllDenominations(List<Denomination> denominations);

    @Delete
    void delete(Denomination denomination);

    @Update
    void updateDenomination(Denomination denomination);

    @Query("SELECT * FROM denomination")
    List<Denomination> getAllDenominations();

    @Query("SELECT * FROM denomination WHERE isEnabled = 1")
    List<Denomination> getAllEnabledDenominations();
}
