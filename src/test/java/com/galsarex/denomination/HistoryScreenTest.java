/*
 * Drives the history screen end to end: listing, filtering by dates, editing an entry back on the
 * counter, deleting and sharing. Each test starts on the counter, and entries are either saved
 * through the counter's menu or inserted directly with save. History is opened through the menu
 * and is waited on until its progress view hides. Rows are identified by the names shown in the
 * list. save and at are package-level statics that HistoryRulesTest also uses.
 */
package com.galsarex.denomination;

import static com.galsarex.denomination.AppHost.background;
import static com.galsarex.denomination.AppHost.db;
import static com.galsarex.denomination.AppHost.saved;
import static com.galsarex.denomination.AppHost.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsarex.denomination.denominations.DenominationActivity;
import com.galsarex.denomination.dto.DenominationCountWithValue;
import com.galsarex.denomination.history.HistoryActivity;
import com.galsarex.denomination.models.CashCountEntry;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HistoryScreenTest {
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheApp() {
        host.startCounting();
    }

    /**
     * Builds a local time through Calendar with a zero-based month; set leaves milliseconds at the
     * current instant's value.
     */
    static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /**
     * Stores an entry holding only ₹500 notes with count total/500, so 1,500 becomes 3 notes; any
     * remainder below 500 is dropped from the count.
     */
    static void save(String name, long timestamp, long total, boolean temporary) {
        background(() -> {
            db().cashCountEntryDao().insertCashCountEntry(new CashCountEntry(name,
                    Collections.singletonMap("500", new DenominationCountWithValue(500, (int) total / 500)), total, total / 500, timestamp, temporary));
            return null;
        });
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (View name : host.views(R.id.tv_entry_name_value)) {
            names.add(((TextView) name).getText().toString());
        }
        return names;
    }

    /**
     * Looks the view up on the top activity and throws if that activity has no view with this id.
     */
    private boolean shows(int id) {
        return host.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void openHistory() {
        host.menu(R.id.action_history);
        // Waits until the progress view is gone before the list is read.
        host.settleUntil(() -> !shows(R.id.progress));
    }

    @Test
    public void historyListsSavedEntriesNewestFirst() {
        openHistory();
        // With nothing saved, the empty-state view shows.
        assertTrue(shows(R.id.tv_no_records));
        host.back();

        save("older", at(2024, 2, 5, 10, 0, 0), 500, false);
        save("newer", at(2024, 2, 6, 10, 0, 0), 2000, false);
        openHistory();
        // Entries are listed newest first, and the newer entry's 2,000 shows as 4 notes of 500.
        assertEquals(Arrays.asList("newer", "older"), rows());
        assertEquals("Wed, 6 Mar 24, 10:00 AM", host.text(R.id.tv_date_value, 0));
        assertEquals("4", host.text(R.id.tv_total_denomination_count_value, 0));
        assertEquals("₹ 2,000", host.text(R.id.tv_total_amount_value, 0));
    }

    @Test
    public void filterListsTheEntriesOfAValidRange() {
        // These entries sit one second before the end of their day and one second after its start,
        // so the filter must cover both end days fully.
        save("fifth", at(2024, 2, 5, 23, 59, 59), 500, false);
        save("tenth", at(2024, 2, 10, 0, 0, 1), 500, false);
        save("twentieth", at(2024, 2, 20, 12, 0, 0), 500, false);
        openHistory();
        host.menu(R.id.action_filter);
        assertTrue(shows(R.id.filterView));

        // Choosing the end first is refused until a start has been picked.
        host.tap(R.id.tv_toDate, 0);
        assertEquals(app.getString(R.string.select_from_date_first), host.text(R.id.tv_date_selection_error, 0));
        host.tap(R.id.tv_fromDate, 0);
        host.pickDate(2024, 2, 10);
        // Applying with only a start shows the invalid-selection error.
        host.tap(R.id.bt_apply_filter, 0);
        assertEquals(app.getString(R.string.invalid_date_selection), host.text(R.id.tv_date_selection_error, 0));
        host.tap(R.id.tv_toDate, 0);
        // An end before the start is invalid as well.
        host.pickDate(2024, 2, 1);
        host.tap(R.id.bt_apply_filter, 0);
        assertEquals(app.getString(R.string.invalid_date_selection), host.text(R.id.tv_date_selection_error, 0));

        host.tap(R.id.tv_fromDate, 0);
        host.pickDate(2024, 2, 5);
        host.tap(R.id.tv_toDate, 0);
        host.pickDate(2024, 2, 10);
        host.tap(R.id.bt_apply_filter, 0);
        assertTrue(!shows(R.id.filterView));
        // A valid range closes the filter and lists the matches newest first.
        assertEquals(Arrays.asList("tenth", "fifth"), rows());

        host.menu(R.id.action_filter);
        host.tap(R.id.tv_fromDate, 0);
        host.pickDate(2024, 2, 5);
        host.tap(R.id.tv_toDate, 0);
        Calendar today = Calendar.getInstance();
        // An end of today takes in all three entries.
        host.pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        host.tap(R.id.bt_apply_filter, 0);
        assertEquals(Arrays.asList("twentieth", "tenth", "fifth"), rows());

        host.menu(R.id.action_filter);
        host.tap(R.id.tv_fromDate, 0);
        host.pickDate(2024, 2, 11);
        host.tap(R.id.tv_toDate, 0);
        host.pickDate(2024, 2, 12);
        host.tap(R.id.bt_apply_filter, 0);
        // A range with no matches shows the empty-state view.
        assertTrue(shows(R.id.tv_no_records));

        host.menu(R.id.action_filter);
        host.tap(R.id.tv_fromDate, 0);
        host.pickDate(2024, 2, 11);
        // Closing the filter discards the half-made choice, so reopening shows the start prompt
        // again and the end stays blocked.
        host.tap(R.id.iv_close, 0);
        assertTrue(!shows(R.id.filterView));
        host.menu(R.id.action_filter);
        assertEquals(app.getString(R.string.select_from_date), host.text(R.id.tv_fromDate, 0));
        host.tap(R.id.tv_toDate, 0);
        assertEquals(app.getString(R.string.select_from_date_first), host.text(R.id.tv_date_selection_error, 0));

        // Clear-filter reloads the full list.
        host.menu(R.id.action_clear_filter);
        host.settleUntil(() -> rows().size() == 3);
        assertEquals(Arrays.asList("twentieth", "tenth", "fifth"), rows());
    }

    @Test
    public void editBringsTheEntryBackToTheCounterScreenAndSaveUpdatesIt() {
        Activity counter = host.top();
        host.menu(R.id.action_change_date);
        host.pickDate(2024, 2, 5);
        host.type(R.id.et_count_value, 1, "3");
        host.menu(R.id.action_save);
        host.type(R.id.til_entry_name, 0, "Till A");
        host.tap(R.id.bt_positive, 0);
        openHistory();

        // Edit returns to the same counter activity instance, loaded with the entry's counts and
        // date.
        host.tap(R.id.iv_edit, 0);
        assertSame(counter, host.top());
        host.settleUntil(() -> host.text(R.id.et_count_value, 1).equals("3"));
        assertEquals("₹ 1,500", host.text(R.id.total_amount, 0));
        assertTrue(host.text(R.id.date_value, 0).startsWith("Tue, 5 Mar 24, "));
        // Saving the edited entry pre-fills its name and updates it in place, leaving one entry.
        host.menu(R.id.action_save);
        TextInputLayout name = (TextInputLayout) host.views(R.id.til_entry_name).get(0);
        assertEquals("Till A", name.getEditText().getText().toString());
        host.type(R.id.til_entry_name, 0, "Till B");
        host.tap(R.id.bt_positive, 0);
        host.settleUntil(() -> saved().get(0).entryName.equals("Till B"));
        List<CashCountEntry> entries = saved();
        assertEquals(1, entries.size());
        assertEquals("Till B", entries.get(0).entryName);
    }

    @Test
    public void aCounterScreenStartedForAnEntryLoadsItAndSaveUpdatesIt() {
        host.type(R.id.et_count_value, 1, "3");
        host.menu(R.id.action_save);
        host.tap(R.id.bt_positive, 0);
        host.settleUntil(() -> saved().size() == 1);
        // Leaves the counter through the settings action, so start then opens a counter for the
        // saved entry's id.
        host.menu(R.id.action_settings);
        DenominationActivity.start(host.top(), saved().get(0).id);
        // Waits until the new counter has laid out all eleven rows and loaded the entry's count
        // into row 1.
        host.settleUntil(() -> host.top() instanceof DenominationActivity && host.views(R.id.et_count_value).size() == 11
                && host.text(R.id.et_count_value, 1).equals("3"));
        host.type(R.id.et_count_value, 1, "4");
        host.menu(R.id.action_save);
        host.tap(R.id.bt_positive, 0);
        // Saving on that screen updates the same entry: 4 × 500 = 2,000, and no second entry
        // appears.
        host.settleUntil(() -> saved().get(0).totalAmount == 2000);
        assertEquals(1, saved().size());
        assertEquals(2000, saved().get(0).totalAmount);
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndTheEntry() {
        save("first", at(2024, 2, 5, 10, 0, 0), 500, false);
        save("second", at(2024, 2, 6, 10, 0, 0), 500, false);
        openHistory();
        host.tap(R.id.iv_delete, 0);
        // Delete asks first, and button2, the negative button, keeps both rows.
        assertEquals(app.getString(R.string.remove_history_warning), host.text(android.R.id.message, 0));
        host.tap(android.R.id.button2, 0);
        assertEquals(2, rows().size());

        host.tap(R.id.iv_delete, 0);
        // button1 confirms: the row goes at once, while the database follows later, hence the
        // wait.
        host.tap(android.R.id.button1, 0);
        assertEquals(Collections.singletonList("first"), rows());
        host.settleUntil(() -> saved().size() == 1);
        assertEquals(1, saved().size());

        host.tap(R.id.iv_delete, 0);
        host.tap(android.R.id.button1, 0);
        // Deleting the last row shows the empty-state view.
        assertTrue(shows(R.id.tv_no_records));
    }

    @Test
    public void shareOpensTheChooserWithTheEntrysMessage() {
        save("shared", at(2024, 2, 5, 10, 0, 0), 1500, false);
        openHistory();
        host.tap(R.id.iv_share, 0);
        String message = ((Intent) host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The history share uses a date-only long form and the same row lines as the counter's
        // share, with 1,500 shown as 3 notes of 500.
        assertTrue(message, message.startsWith("Name: shared\nDate: Tue, 5 March 2024\n\n₹500 x 3 = ₹1500\n"));
        // Unlike the counter's share, the history stays on top and no dialog is left open.
        assertTrue(host.top() instanceof HistoryActivity);
        assertTrue(dialog() == null);
    }
}
