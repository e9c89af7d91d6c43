/*
 * Exercises work the app does outside its screens: the periodic history clean-up, opening a
 * version-one database file, and rewriting old count-record strings. The clean-up test installs
 * the test WorkManager with a synchronous executor and re-runs the application's onCreate so the
 * job is scheduled on it. It then forces each period through the test driver, and the @After hook
 * drops that delegate afterwards. Entries are inserted through the DAO inside background(). Both
 * database tests first wait until the eleven default denominations exist.
 */
package com.galsarex.denomination;

import static com.galsarex.denomination.AppHost.background;
import static com.galsarex.denomination.AppHost.db;
import static com.galsarex.denomination.AppHost.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.models.CashCountEntry;
import com.galsarex.denomination.models.Denomination;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final AppHost host = new AppHost();
    private final DenominationApplication app = (DenominationApplication) RuntimeEnvironment.getApplication();

    /**
     * Settles the app until the denomination table holds the eleven defaults, so later steps start
     * from the seeded table.
     */
    private void waitForDefaultDenominations() {
        host.settleUntil(() -> background(() -> db().denominationDao().getAllDenominations()).size() == 11);
    }

    /**
     * Inserts a non-temporary entry with an empty record map, total 500 and count 1, stamped
     * daysAgo days before now; daysAgo 10 subtracts 864,000,000 ms.
     */
    private void save(String name, long daysAgo) {
        background(() -> {
            db().cashCountEntryDao().insertCashCountEntry(new CashCountEntry(name, Collections.emptyMap(), 500, 1,
                    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo), false));
            return null;
        });
    }

    /** Lets a day pass for the app's daily clean-up; the test WorkManager runs it before returning. */
    private void runDailyCleanUp() throws Exception {
        // Takes the id of the first job under the unique name, which setPeriodDelayMet needs to
        // find the periodic work.
        UUID id = WorkManager.getInstance(app).getWorkInfosForUniqueWork("HISTORY_DELETION_WORK").get().get(0).getId();
        background(() -> {
            // Called inside background() so the worker's database work runs off the main thread,
            // as Room requires.
            WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(id);
            return null;
        });
    }

    @After
    public void leaveTheTestWorkManager() {
        // Clears the test WorkManager installed by the clean-up test so later
        // WorkManager.getInstance calls do not return it.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void dailyCleanUpDeletesEntriesOlderThanTheChosenIntervalUnlessKeptForever() throws Exception {
        waitForDefaultDenominations();
        // Installs the test WorkManager with a synchronous executor, so work it runs completes on
        // the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The app schedules its clean-up again, now with the test WorkManager; Room needs it off the main thread.
        background(() -> {
            app.onCreate();
            return null;
        });
        save("ten days ago", 10);
        save("yesterday", 1);

        // With keep-forever on and a one-week interval, the clean-up must leave both entries, even
        // the ten-day-old one.
        DenominationPrefs.getDenominationPreferenceEditor(app).putBoolean(DenominationPrefs.SHOULD_KEEP_HISTORIES_FOREVER, true)
                .putLong(DenominationPrefs.INTERVAL_OF_CLEANING_HISTORIES, Utils.TIME_DURATION_ONE_WEEK).apply();
        runDailyCleanUp();
        assertEquals(2, saved().size());

        // With keep-forever off the one-week interval applies: the ten-day-old entry is past it
        // and is deleted, while yesterday's stays.
        DenominationPrefs.setBoolean(app, DenominationPrefs.SHOULD_KEEP_HISTORIES_FOREVER, false);
        runDailyCleanUp();
        List<CashCountEntry> left = saved();
        assertEquals(1, left.size());
        assertEquals("yesterday", left.get(0).entryName);
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedWhenTheAppOpensIt() {
        waitForDefaultDenominations();
        // Closes the open database so its file can be deleted and rebuilt by hand with the
        // version-one schema.
        db().close();
        app.deleteDatabase("denomination-db");
        File file = app.getDatabasePath("denomination-db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Version-one tables: Denomination is keyed by value with no label column, and records are
        // JSON mapping a label to a bare count.
        old.execSQL("CREATE TABLE Denomination (value INTEGER NOT NULL, isEnabled INTEGER NOT NULL, PRIMARY KEY(value))");
        old.execSQL("CREATE TABLE CashCountEntry (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, cash_count_record TEXT,"
                + " total_amount INTEGER NOT NULL, total_denomination_count INTEGER NOT NULL, timestamp INTEGER NOT NULL, isTemporary INTEGER NOT NULL)");
        // The (100, 0) row is a disabled denomination, whose flag the upgrade must keep.
        old.execSQL("INSERT INTO Denomination VALUES (500, 1), (100, 0)");
        old.execSQL("INSERT INTO CashCountEntry (name, cash_count_record, total_amount, total_denomination_count, timestamp, isTemporary)"
                + " VALUES ('Old count', '{\"500\":3,\"100\":2}', 1700, 5, " + System.currentTimeMillis() + ", 0)");
        // Setting version 1 makes the next open go through the app's upgrade path.
        old.setVersion(1);
        old.close();

        // onCreate runs again here so the app opens the rewritten file.
        app.onCreate();
        List<Denomination> denominations = background(() -> db().denominationDao().getAllDenominations());
        // Three rows come back: old rows gain a label equal to their value and keep their enabled
        // flag, and a Coin row is added.
        assertEquals(3, denominations.size());
        assertEquals("100", denominations.get(0).label);
        assertEquals(100, denominations.get(0).value);
        assertFalse(denominations.get(0).isEnabled);
        assertEquals("500", denominations.get(1).label);
        assertTrue(denominations.get(1).isEnabled);
        assertEquals("Coin", denominations.get(2).label);
        // The bare-count record now reads as value and count pairs: 3 notes under label 500, and
        // value 100 under label 100.
        CashCountEntry entry = saved().get(0);
        assertEquals(3, entry.denominationMap.get("500").getCount());
        assertEquals(100, entry.denominationMap.get("100").getValue());

        host.start();
        // Only two of the three rows show on the counter, because 100 was stored disabled.
        assertEquals(2, host.views(R.id.tv_denomination_value).size());
        host.menu(R.id.action_history);
        assertEquals("Old count", host.text(R.id.tv_entry_name_value, 0));
        // The migrated entry keeps its name and its total of 1700, shown with a rupee sign, a
        // space and a grouping comma.
        assertEquals("₹ 1,700", host.text(R.id.tv_total_amount_value, 0));
    }

    @Test
    public void oldRecordStringsAreRewrittenToLabelAndCount() {
        // Old bare counts become "label:count" strings under the same key, including -1, and the
        // key order is kept.
        assertEquals("{\"500\":\"500:3\",\"10\":\"10:-1\",\"2000\":\"2000:12\"}",
                Utils.updateOldDenominationMapString("{\"500\":3,\"10\":-1,\"2000\":12}"));
        // A string already in the new form comes back unchanged, so the rewrite can run more than
        // once.
        String rewritten = "{\"500\":\"500:3\",\"Coin\":\"1:4\"}";
        assertEquals(rewritten, Utils.updateOldDenominationMapString(rewritten));
    }
}
