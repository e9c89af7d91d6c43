/*
 * Drives the counting screen through AppHost as a user would, by typing counts into rows, pressing
 * done and using each menu action. Each test starts on the counter screen, where rows are
 * addressed by index: 0 for ₹2,000 through 10 for Coin. Results are read back from views, from the
 * database through background() and saved(), and from host.external, where the chooser and view
 * intents the app starts are read. Status messages are checked by both their text and their
 * background colour.
 */
package com.galsarex.denomination;

import static com.galsarex.denomination.AppHost.background;
import static com.galsarex.denomination.AppHost.db;
import static com.galsarex.denomination.AppHost.saved;
import static com.galsarex.denomination.AppHost.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.models.CashCountEntry;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CounterScreenTest {
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheApp() {
        host.startCounting();
    }

    private String shown(int id) {
        return host.text(id, 0);
    }

    /**
     * Checks the status line's text and its plain background colour against the resource; the cast
     * fails if the background is not a ColorDrawable.
     */
    private void assertStatus(int message, int colour) {
        assertEquals(app.getString(message), shown(R.id.tv_status_message));
        assertEquals(app.getColor(colour), ((ColorDrawable) host.views(R.id.tv_status_message).get(0).getBackground()).getColor());
    }

    @Test
    public void countingUpdatesTheRowsTheTotalsAndTheWords() {
        // Row 1 is ₹500 and row 0 is ₹2,000: 3×500 = 1,500 and 2×2,000 = 4,000, giving 5,500 over
        // 5 notes.
        host.type(R.id.et_count_value, 1, "3");
        host.type(R.id.et_count_value, 0, "2");
        assertEquals("₹ 1,500", host.text(R.id.tv_amount_value, 1));
        assertEquals("₹ 5,500", shown(R.id.total_amount));
        assertEquals("5", shown(R.id.denomination_count));
        // The words for 5,500 have two spaces between groups, as convertToWords joins them.
        assertEquals("Five Thousand  Five Hundred", shown(R.id.totalWords));

        // An emptied field counts as zero: the row shows ₹ 0 and the totals drop to 4,000 and 2
        // notes.
        host.type(R.id.et_count_value, 1, "");
        assertEquals("₹ 0", host.text(R.id.tv_amount_value, 1));
        assertEquals("₹ 4,000", shown(R.id.total_amount));
        assertEquals("2", shown(R.id.denomination_count));

        // Done on a row moves focus to the next row; done on the last row hides the keyboard
        // instead.
        host.done(R.id.et_count_value, 0);
        assertTrue(host.views(R.id.et_count_value).get(1).hasFocus());
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the last row first so that hiding it can be observed.
        keyboard.showSoftInput(host.views(R.id.et_count_value).get(10), 0);
        host.done(R.id.et_count_value, 10);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // Input longer than nine digits is cut to its first nine.
        host.type(R.id.et_count_value, 2, "12345678901");
        assertEquals("123456789", host.text(R.id.et_count_value, 2));
    }

    @Test
    public void unsavedCountsComeBackWhenTheScreenOpensAgain() {
        host.type(R.id.et_count_value, 1, "3");
        // Waits for the typed count to reach the temporary entry before leaving the screen.
        host.settleUntil(() -> background(() -> db().cashCountEntryDao().getTemporaryCashCountEntry()).totalAmount == 1500);
        // Back and then start reopen the counter, and the typed 3 and its total come back from
        // that temporary entry.
        host.back();
        host.start();
        host.settleUntil(() -> host.text(R.id.et_count_value, 1).equals("3"));
        assertEquals("3", host.text(R.id.et_count_value, 1));
        assertEquals("₹ 1,500", shown(R.id.total_amount));
    }

    @Test
    public void saveAsksForANameAndStoresTheCount() {
        // Saving with no counts is refused with a red status.
        host.menu(R.id.action_save);
        host.tap(R.id.bt_positive, 0);
        assertStatus(R.string.make_some_changes_before_saving, R.color.red);

        host.type(R.id.et_count_value, 1, "3");
        String date = shown(R.id.date_value);
        host.menu(R.id.action_save);
        // The name field is pre-filled with the suggestion format applied to the date shown on
        // screen.
        assertEquals(app.getString(R.string.cash_count_entry_name_suggestion_format, date),
                ((TextInputLayout) host.views(R.id.til_entry_name).get(0)).getEditText().getText().toString());
        // An empty name sets an error on the layout and stores nothing.
        host.type(R.id.til_entry_name, 0, "");
        host.tap(R.id.bt_positive, 0);
        assertEquals(app.getString(R.string.cash_count_entry_name_error), ((TextInputLayout) host.views(R.id.til_entry_name).get(0)).getError());
        assertTrue(saved().isEmpty());

        host.type(R.id.til_entry_name, 0, "Till 1");
        host.tap(R.id.bt_positive, 0);
        // A valid name closes the dialog, shows a green status and stores one entry of 1,500.
        assertNull(dialog());
        assertStatus(R.string.changes_have_been_saved_successfully, R.color.green);
        List<CashCountEntry> entries = saved();
        assertEquals(1, entries.size());
        assertEquals("Till 1", entries.get(0).entryName);
        assertEquals(1500, entries.get(0).totalAmount);
    }

    @Test
    public void shareSavesTheCountAndOpensTheShareChooser() {
        // Sharing with no counts is refused the same way, and no intent leaves the app.
        host.menu(R.id.action_share);
        host.tap(R.id.bt_positive, 0);
        assertStatus(R.string.make_some_changes_before_sharing, R.color.red);
        assertTrue(host.external.isEmpty());

        host.type(R.id.et_count_value, 1, "3");
        host.type(R.id.et_count_value, 10, "4");
        host.menu(R.id.action_share);
        host.type(R.id.til_entry_name, 0, "Till 2");
        host.tap(R.id.bt_positive, 0);
        Intent chooser = host.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text lists each filled row as label x count = amount without grouping, then a dashed
        // line, the total, the words and the note count, 3+4 = 7.
        assertEquals("Name: Till 2\nDate: " + Utils.getStringTimestamp(System.currentTimeMillis(), Utils.DATE_FORMAT) + "\n\n"
                        + "₹500 x 3 = ₹1500\nCoin x 4 = ₹4\n----------------\nTotal: ₹1504\n\nOne Thousand  Five Hundred Four\n\n"
                        + "Count: 7\n\nDownload the app from " + Utils.APP_DOWNLOAD_LINK,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Sharing also saves the entry, which is stored later, so the test waits for it.
        host.settleUntil(() -> saved().size() == 1);
        assertEquals("Till 2", saved().get(0).entryName);
    }

    @Test
    public void changeDateShowsThePickedDayAndResetsTheCounts() {
        host.type(R.id.et_count_value, 1, "3");
        host.menu(R.id.action_change_date);
        // The picker's maximum date is no later than now, so future days cannot be picked.
        assertTrue(((DatePickerDialog) dialog()).getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // Months are zero-based as in Calendar, so 2 shows as Mar; picking a date clears the typed
        // counts and the totals.
        host.pickDate(2024, 2, 5);
        assertTrue(shown(R.id.date_value).startsWith("Tue, 5 Mar 24, "));
        assertEquals("", host.text(R.id.et_count_value, 1));
        assertEquals(app.getString(R.string.totalFigure), shown(R.id.total_amount));
        assertEquals(app.getString(R.string.total_denomination_placeholder), shown(R.id.denomination_count));

        // Recreating the activity while the picker is open leaves no dialog showing, and a fresh
        // pick still applies afterwards.
        host.menu(R.id.action_change_date);
        host.top().recreate();
        host.settle();
        assertNull(dialog());
        host.menu(R.id.action_change_date);
        host.pickDate(2024, 2, 6);
        assertTrue(shown(R.id.date_value).startsWith("Wed, 6 Mar 24, "));
    }

    @Test
    public void clearSetsTheDateBackToNowAndResetsTheCounts() {
        host.menu(R.id.action_change_date);
        host.pickDate(2024, 2, 5);
        host.type(R.id.et_count_value, 1, "3");
        host.menu(R.id.action_clear);
        // Clear puts the date back to now, compared by the day part only.
        assertTrue(shown(R.id.date_value).startsWith(Utils.getStringTimestamp(System.currentTimeMillis(), "EEE, d MMM yy, ")));
        assertEquals("", host.text(R.id.et_count_value, 1));
        assertEquals(app.getString(R.string.totalFigure), shown(R.id.total_amount));
    }

    @Test
    public void aboutShowsItsTextAndTheContactOpensMail() {
        host.menu(R.id.action_about);
        // The about text is three string resources joined by blank lines.
        assertTrue(host.top() instanceof AboutActivity);
        assertEquals(app.getString(R.string.about_body) + "\n\n" + app.getString(R.string.about_contact) + "\n\n"
                + app.getString(R.string.about_footer), shown(R.id.tv_about));
        // Tapping the text sends a SENDTO intent with a mailto: address inside a chooser,
        // addressed to the contact_email resource.
        host.tap(R.id.tv_about, 0);
        Intent mail = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals(app.getString(R.string.contact_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateOpensTheStoreLinkOnlyWhenAnAppTakesIt() {
        // With nothing on the device able to handle the store link, rate starts no intent.
        host.menu(R.id.action_rate);
        assertTrue(host.external.isEmpty());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.PLAYSTORE_LINK));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "Store";
        // Registers a fake activity for the VIEW intent so the link resolves, after which rate
        // sends it out.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        host.menu(R.id.action_rate);
        assertNotNull(host.external.get(0));
        assertEquals(store.getData(), host.external.get(0).getData());
    }
}
