/*
 * Sets up app-wide state once per process: it forces the light theme, builds the Room database
 * that view models fetch through getAppDatabase, seeds default denominations on first launch, and
 * schedules a daily job that deletes histories. initializeAppDatabase must run before the seeding
 * step, since the seed job writes through the denominationDb field. BaseViewModel reads the
 * database in its constructor, so it must exist before any view model is made, which holds because
 * Application.onCreate runs before any activity is created.
 */
package com.galsarex.denomination;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.room.Room;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.history.DeleteHistoriesWorker;
import com.galsarex.denomination.models.Denomination;
import com.galsarex.denomination.models.DenominationDb;
import com.galsarex.denomination.models.migrations.MigrationFrom1To2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DenominationApplication extends MultiDexApplication implements Configuration.Provider {
    private DenominationDb denominationDb;
    /**
     * Unique name for the periodic work; with REPLACE, each launch cancels the already scheduled
     * job of this name and enqueues a new one, so the one-day period restarts from every app
     * start.
     */
    private final String HISTORY_DELETION_WORK = "HISTORY_DELETION_WORK";

    @Override
    public void onCreate() {
        super.onCreate();
        // MODE_NIGHT_NO keeps the light theme even when the device itself is set to dark mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        initializeAppDatabase();
        prepopulateDenominationsIfRequired();
        startHistoryDeletionWorker();
    }

    private void initializeAppDatabase() {
        // Room only opens the file on first use, not when build is called; the added migration is
        // what Room applies to upgrade an older schema, and with no matching migration Room fails
        // when opening it.
        denominationDb =
                Room.databaseBuilder(this, DenominationDb.class, "denomination-db").addMigrations(new MigrationFrom1To2()).build();
    }

    public DenominationDb getAppDatabase() {
        return denominationDb;
    }

    private void prepopulateDenominationsIfRequired() {
        //We only want to prepopulate denominations once(when the app is first launched)
        if (!DenominationPrefs.getBoolean(this, DenominationPrefs.HAS_PRE_POPULATED_DENOMINATIONS_KEY)) {
            prepopulateDenominationDb();
            DenominationPrefs.setBoolean(this, DenominationPrefs.HAS_PRE_POPULATED_DENOMINATIONS_KEY, true);
        }
    }

    private void prepopulateDenominationDb() {
        // Room rejects queries on the main thread unless the builder allows them, and this one
        // does not. The executor is shut down so that its thread ends after the insert.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                denominationDb.denominationDao().insertAllDenominations(getListOfDenominationsToPrePopulate());
            }
        });
        executorService.shutdown();
    }

    /**
     * Eleven rows, highest value first; "Coin" repeats the value 1 under its own name, so two
     * entries share the same value.
     */
    private List<Denomination> getListOfDenominationsToPrePopulate() {
        List<Denomination> defaultDenominations = new ArrayList<>();
        defaultDenominations.add(new Denomination("2000", 2000, true));
        defaultDenominations.add(new Denomination("500", 500, true));
        defaultDenominations.add(new Denomination("200", 200, true));
        defaultDenominations.add(new Denomination("100", 100, true));
        defaultDenominations.add(new Denomination("50", 50, true));
        defaultDenominations.add(new Denomination("20", 20, true));
        defaultDenominations.add(new Denomination("10", 10, true));
        defaultDenominations.add(new Denomination("5", 5, true));
        defaultDenominations.add(new Denomination("2", 2, true));
        defaultDenominations.add(new Denomination("1", 1, true));
        defaultDenominations.add(new Denomination("Coin", 1, true));
        return defaultDenominations;
    }

    private void startHistoryDeletionWorker() {
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(HISTORY_DELETION_WORK, ExistingPeriodicWorkPolicy.REPLACE, getDeleteHistoryWork());
    }

    private PeriodicWorkRequest getDeleteHistoryWork() {
        return new PeriodicWorkRequest.Builder(DeleteHistoriesWorker.class, 1, TimeUnit.DAYS).build();
    }

    // WorkManager initialises on demand from this configuration, as no start-up provider runs.
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
