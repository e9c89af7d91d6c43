/*
 * Tests the history rules below the screen: how HistoryViewModel judges a date range, and which
 * entries the history queries return. Entries are written with HistoryScreenTest.save and read
 * back with saved() or with DAO calls run through background().
 */
package com.galsarex.denomination;

import static com.galsarex.denomination.AppHost.background;
import static com.galsarex.denomination.AppHost.db;
import static com.galsarex.denomination.AppHost.saved;
import static com.galsarex.denomination.HistoryScreenTest.save;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.galsarex.denomination.history.HistoryViewModel;
import com.galsarex.denomination.models.CashCountEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

    /**
     * Collects the entry names and sorts them, so query results compare regardless of the order
     * the DAO returns.
     */
    private static List<String> names(List<CashCountEntry> entries) {
        List<String> names = new ArrayList<>();
        for (CashCountEntry entry : entries) {
            names.add(entry.entryName);
        }
        names.sort(null);
        return names;
    }

    @Test
    public void aDateFilterNeedsBothEndsInOrder() {
        new AppHost(); // a view model factory of this test's application
        HistoryViewModel history = ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication()).create(HistoryViewModel.class);
        List<String> outcomes = new ArrayList<>();
        // observeForever keeps both observers active without a lifecycle owner, so every emission
        // is recorded in call order.
        history.getInvalidDateSelectionLiveData().observeForever(invalid -> outcomes.add("invalid"));
        history.getValidDateSelectionLiveData().observeForever(valid -> outcomes.add("valid"));
        // -1 marks an unset end: a missing end or a start after the end is invalid, while equal
        // ends or a start before the end are valid.
        long[][] ranges = {{-1, 5}, {5, -1}, {-1, -1}, {10, 5}, {5, 5}, {5, 10}};
        for (long[] range : ranges) {
            history.loadFilteredCashCountEntries(range[0], range[1]);
            // Runs pending main-thread work so each outcome is recorded before the next range is
            // loaded.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("invalid", "invalid", "invalid", "invalid", "valid", "valid"), outcomes);
    }

    @Test
    public void historyQueriesLeaveOutTheTemporaryEntryAndKeepBoundsInclusive() {
        save("at 100", 100, 500, false);
        save("at 200", 200, 500, false);
        save("at 300", 300, 500, false);
        // A temporary entry sits at the same time as a saved one.
        save("temporary at 200", 200, 500, true);
        List<CashCountEntry> all = saved();
        List<String> newestFirst = new ArrayList<>();
        for (CashCountEntry entry : all) {
            newestFirst.add(entry.entryName);
        }
        // saved() leaves out the temporary entry and lists entries newest first.
        assertEquals(Arrays.asList("at 300", "at 200", "at 100"), newestFirst);
        // Both the range query and the up-to query include the bounds 100 and 200, and unlike
        // saved() they also return the temporary entry.
        assertEquals(Arrays.asList("at 100", "at 200", "temporary at 200"),
                names(background(() -> db().cashCountEntryDao().getCashCountEntriesBetweenGivenTime(100, 200))));
        assertEquals(Arrays.asList("at 100", "at 200", "temporary at 200"),
                names(background(() -> db().cashCountEntryDao().getCashCountEntriesUptoGivenTime(200))));
    }
}
