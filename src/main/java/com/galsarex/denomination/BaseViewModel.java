package com.galsarex.denomination;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.galsarex.denomination.models.DenominationDb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseViewModel extends AndroidViewModel {
    protected final DenominationDb denominationDb;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        // Requires the manifest application class to be DenominationApplication, or this cast
        // throws. All view models share its single database.
        denominationDb = ((DenominationApplication) getApplication()).getAppDatabase();
    }

    protected void executeOnExecutor(final Runnable jobToRun) {
        // Every call gets its own executor, so jobs from separate calls have no ordering guarantee
        // between them. Shutting it down lets its thread end once the job is done.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(jobToRun);
        executorService.shutdown();
    }
}
