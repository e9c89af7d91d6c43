/*
 * Robolectric tests that drive the app through an AppHost, opening screens by menu id, tapping and
 * typing into views by id and index, and reading results from the screen and from the denomination
 * database. Each test starts on the counter screen and goes into settings or customise and back.
 * The settings test checks that switches and the history spinner are saved to preferences and
 * change how the counter shows its total. The customise tests hide, delete and add denominations
 * and check both the list and the stored rows.
 */
package com.galsarex.denomination;

import static com.galsarex.denomination.AppHost.background;
import static com.galsarex.denomination.AppHost.db;
import static com.galsarex.denomination.AppHost.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.customize.CustomizeActivity;
import com.galsarex.denomination.denominations.DenominationActivity;
import com.galsarex.denomination.models.Denomination;
import com.galsarex.denomination.settings.SettingsActivity;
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
public class SettingsScreensTest {
    /**
     * One host per test instance drives every screen change and view lookup below, so each test
     * runs against the activity that host currently has on top.
     */
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts from the counter screen that later back and up
     * presses return to.
     */
    @Before
    public void startTheApp() {
        host.startCounting();
    }

    /**
     * Reads only the first view with the id, so it suits ids that occur once on the current
     * screen.
     */
    private boolean checked(int id) {
        return ((CompoundButton) host.views(id).get(0)).isChecked();
    }

    /**
     * Queries the database through background(), so stored rows can be checked against what the
     * screen shows.
     */
    private List<Denomination> stored() {
        return background(() -> db().denominationDao().getAllDenominations());
    }

    @Test
    public void settingsAreStoredAndTakeEffectOnTheCounterScreen() {
        host.menu(R.id.action_settings);
        assertTrue(host.top() instanceof SettingsActivity);
        assertFalse(checked(R.id.switchIsScreenOn));
        assertTrue(checked(R.id.switchTotalFormat));
        assertTrue(checked(R.id.rbGTotalIndian));
        assertTrue(checked(R.id.switchShowTotalInWord));
        assertEquals("1 year", ((Spinner) host.views(R.id.delete_history_options).get(0)).getSelectedItem());

        host.tap(R.id.switchIsScreenOn, 0);
        host.tap(R.id.switchTotalFormat, 0);
        host.tap(R.id.rbGtotalMillion, 0);
        ((Spinner) host.views(R.id.delete_history_options).get(0)).setSelection(5);
        host.settle();
        assertEquals(Utils.TIME_DURATION_ONE_WEEK, DenominationPrefs.getCurrentIntervalForCleaningHistoryItems(app));
        assertFalse(DenominationPrefs.shouldKeepHistoriesForever(app));
        ((Spinner) host.views(R.id.delete_history_options).get(0)).setSelection(0);
        host.settle();
        assertTrue(DenominationPrefs.shouldKeepHistoriesForever(app));

        host.back();
        assertTrue(host.top() instanceof DenominationActivity);
        assertTrue((host.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // With 2000 as the first row, 600 notes give 600 × 2000 = 1200000. The total has no
        // grouping because the format switch was turned off, and the words use the million system
        // chosen above.
        host.type(R.id.et_count_value, 0, "600");
        assertEquals("₹ 1200000", host.text(R.id.total_amount, 0));
        assertEquals("One Million  Two Hundred Thousand ", host.text(R.id.totalWords, 0));

        host.menu(R.id.action_settings);
        assertTrue(checked(R.id.switchIsScreenOn));
        assertTrue(checked(R.id.rbGtotalMillion));
        assertEquals("Forever", ((Spinner) host.views(R.id.delete_history_options).get(0)).getSelectedItem());
        // Turning the format switch back on while million is selected groups the same total as
        // 1,200,000, and turning off total in words removes that view entirely.
        host.tap(R.id.switchTotalFormat, 0);
        host.tap(R.id.switchShowTotalInWord, 0);
        ActionBar actionBar = ((AppCompatActivity) host.top()).getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        host.up();
        assertTrue(host.top() instanceof DenominationActivity);
        host.type(R.id.et_count_value, 0, "600");
        assertEquals("₹ 1,200,000", host.text(R.id.total_amount, 0));
        assertTrue(host.views(R.id.totalWords).isEmpty());
    }

    private void openCustomise() {
        host.menu(R.id.action_settings);
        host.tapText(app.getString(R.string.action_customize));
        assertTrue(host.top() instanceof CustomizeActivity);
        host.settleUntil(() -> host.views(R.id.progress).isEmpty());
    }

    @Test
    public void hiddenDenominationsAreStruckThroughAndLeftOffTheCounterScreen() {
        openCustomise();
        // The default list has 11 denominations, and the first row is 2000.
        assertEquals(11, host.views(R.id.visibility_switch).size());
        assertEquals("₹2,000", host.text(R.id.tv_denomination_value, 0));
        assertEquals(app.getString(R.string.hide), host.text(R.id.tv_visibility_status, 0));

        host.tap(R.id.visibility_switch, 0);
        assertEquals(app.getString(R.string.show), host.text(R.id.tv_visibility_status, 0));
        TextView label = (TextView) host.views(R.id.tv_denomination_value).get(0);
        assertTrue((label.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The database write happens after the screen updates, so the test waits for the stored
        // flag rather than reading it at once.
        host.settleUntil(() -> !stored().get(0).isEnabled);
        assertFalse(stored().get(0).isEnabled);

        host.back();
        host.back();
        // Hiding 2000 leaves 10 count fields, and 500 becomes the first row, which shows that no
        // 1000 row exists by default.
        host.settleUntil(() -> host.views(R.id.et_count_value).size() == 10);
        assertEquals("₹500", host.text(R.id.tv_denomination_value, 0));
    }

    @Test
    public void deleteAsksThenRemovesTheDenomination() {
        openCustomise();
        host.tap(R.id.iv_delete, 0);
        assertEquals(app.getString(R.string.remove_denomination_warning), host.text(android.R.id.message, 0));
        // button2 dismisses the warning without deleting, so all 11 rows remain. button1 in the
        // loop confirms each delete and removes one row each time.
        host.tap(android.R.id.button2, 0);
        assertEquals(11, host.views(R.id.iv_delete).size());
        for (int left = 11; left > 0; left--) {
            host.tap(R.id.iv_delete, 0);
            host.tap(android.R.id.button1, 0);
        }
        assertTrue(host.top().findViewById(R.id.tv_no_denomination).getVisibility() == View.VISIBLE);
        host.settleUntil(() -> stored().isEmpty());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void addTakesANewValueAndRefusesOneThatExists() {
        openCustomise();
        host.menu(R.id.action_add_denomination);
        host.tap(R.id.bt_add_denomination, 0);
        assertNotNull(dialog());
        assertEquals(11, stored().size());

        host.type(R.id.et_denomination_value, 0, "500");
        host.tap(R.id.bt_add_denomination, 0);
        assertEquals(app.getString(R.string.denomination_already_exist_error), ((TextInputLayout) host.views(R.id.til_denomination).get(0)).getError());

        // Eleven digits are cut to nine, which shows the field caps input at nine characters.
        host.type(R.id.et_denomination_value, 0, "12345678901");
        assertEquals("123456789", host.text(R.id.et_denomination_value, 0));
        host.type(R.id.et_denomination_value, 0, "1000");
        host.tap(R.id.bt_add_denomination, 0);
        host.settleUntil(() -> dialog() == null);
        assertNull(dialog());
        // The new value is added as the twelfth row, at index 11, both on screen and in storage,
        // after the 11 defaults.
        assertEquals("₹1,000", host.text(R.id.tv_denomination_value, 11));
        assertEquals("1000", stored().get(11).label);

        host.menu(R.id.action_add_denomination);
        // The close icon dismisses the add dialog without saving anything.
        host.tap(R.id.iv_close, 0);
        assertNull(dialog());
    }
}
