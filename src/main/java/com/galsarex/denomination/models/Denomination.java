/*
 * Room entity for one denomination in the denomination table, keyed by its non-null label, with an
 * integer value and an isEnabled flag that DenominationDao filters on.
 */
package com.galsarex.denomination.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "denomination")
public class Denomination {
    @PrimaryKey
    @NonNull
    public String label;
    public int value;
    public boolean isEnabled;

    public Denomination(@NonNull String label, int value, boolean isEnabled) {
        this.label = label;
        this.value = value;
        this.isEnabled = isEnabled;
    }
}
