/*
 * Runs as a WorkManager job that deletes stored cash count entries older than a set age, unless
 * the preferences say to keep histories forever. The cutoff is the current time in milliseconds
 * minus the cleaning interval from the preferences, and the entries the DAO returns up to that
 * cutoff are deleted in one batch.
 */
package com.galsarex.denomination.history;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galsarex.denomination.DenominationApplication;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.models.CashCountEntry;
import com.galsarex.denomination.models.DenominationDb;

import java.util.List;

public class DeleteHistoriesWorker extends Worker {

    private final DenominationDb denominationDb;

    public DeleteHistoriesWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
        super(context, params);
        // The application context must be a DenominationApplication, or this cast throws when the
        // worker is built.
        denominationDb = ((DenominationApplication) getApplicationContext()).getAppDatabase();
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!DenominationPrefs.shouldKeepHistoriesForever(getApplicationContext())) {
            final List<CashCountEntry> existingCashCountEntries = denominationDb.cashCountEntryDao().getCashCountEntriesUptoGivenTime(System.currentTimeMillis() - DenominationPrefs.getCurrentIntervalForCleaningHistoryItems(getApplicationContext()));
            if (!existingCashCountEntries.isEmpty()) {
                denominationDb.cashCountEntryDao().deleteCashCountEntries(existingCashCountEntries);
            }
        }
        // Success is reported in every branch, even when history is kept or nothing was old enough
        // to delete.
        return Result.success();
    }
}
