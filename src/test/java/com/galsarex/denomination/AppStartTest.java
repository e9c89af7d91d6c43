/*
 * Starts the app through AppHost and checks the first screen it lands on. That screen is a
 * DenominationActivity showing today's date, eleven denomination rows from ₹2,000 down to Coin,
 * and placeholder totals. The database holds eleven denominations, and exactly one job is queued
 * under the history clean-up's unique name.
 */
package com.galsarex.denomination;

import static com.galsarex.denomination.AppHost.background;
import static com.galsarex.denomination.AppHost.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.WorkManager;

import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.denominations.DenominationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs with a 1200dp-high screen configuration; the test reads all eleven rows of the list by
 * index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppStartTest {

    @Test
    public void theAppStartsOnTheCounterScreenWithTheDefaultDenominations() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        host.startCounting();

        assertTrue(host.top() instanceof DenominationActivity);
        // Only the day part of the shown timestamp is compared, because the time of day follows it
        // and can move between start and assertion.
        assertTrue(host.text(R.id.date_value, 0).startsWith(Utils.getStringTimestamp(System.currentTimeMillis(), "EEE, d MMM yy, ")));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            rows.add(host.text(R.id.tv_denomination_value, i));
        }
        assertEquals(Arrays.asList("₹2,000", "₹500", "₹200", "₹100", "₹50", "₹20", "₹10", "₹5", "₹2", "₹1", "Coin"), rows);
        assertEquals(app.getString(R.string.totalFigure), host.text(R.id.total_amount, 0));
        assertEquals(app.getString(R.string.total_denomination_placeholder), host.text(R.id.denomination_count, 0));
        assertEquals(app.getString(R.string.totalWords), host.text(R.id.totalWords, 0));
        // The DAO query goes through background() so it runs off the main thread; the eleven
        // stored rows match the eleven labels above.
        assertEquals(11, background(() -> db().denominationDao().getAllDenominations()).size());
        // One WorkInfo under this unique name means startup queued the daily deletion once; get()
        // blocks on the future until WorkManager answers.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("HISTORY_DELETION_WORK").get().size());
    }
}
