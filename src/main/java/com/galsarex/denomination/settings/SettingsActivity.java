/*
 * Shows and edits the app's stored preferences. onCreate gets a shared preferences editor from
 * DenominationPrefs and fills the switches, radio buttons and history spinner from the stored
 * values. It then attaches listeners that write each change straight back through that editor with
 * apply(). The history spinner also derives a cleanup interval and a keep-forever flag from its
 * position. Leaving the screen, by back or by the up button, opens DenominationActivity and
 * finishes this one.
 */
package com.galsarex.denomination.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;

import com.galsarex.denomination.R;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.customize.CustomizeActivity;
import com.galsarex.denomination.denominations.DenominationActivity;

public class SettingsActivity extends AppCompatActivity {

    private SwitchCompat swIsScreenOn, swGTotalFormat, swShowTotalInWords;
    private AppCompatRadioButton rbIsGTotalIndian;
    private RadioGroup rgGTotalIsIndian;
    private AppCompatSpinner deleteHistoryOptions;

    /**
     * This editor is shared by every listener and is created before any listener is attached, so
     * no listener sees it as null.
     */
    private SharedPreferences.Editor settingsPrefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The editor must exist before listeners are attached. Views are filled before listeners
        // are attached so that the initial setChecked calls don't write values back.
        setUpSettingsPreference();
        setUpViews();
        setUpListeners();
        loadAd();
    }

    private void setUpSettingsPreference(){
        settingsPrefsEditor = DenominationPrefs.getDenominationPreferenceEditor(this);
    }

    private void setUpViews() {
        swIsScreenOn = findViewById(R.id.switchIsScreenOn);
        swGTotalFormat = findViewById(R.id.switchTotalFormat);
        swShowTotalInWords = findViewById(R.id.switchShowTotalInWord);
        rgGTotalIsIndian = findViewById(R.id.rgIsGTotalIndian);
        rbIsGTotalIndian = findViewById(R.id.rbGTotalIndian);
        AppCompatRadioButton rbGTotalMillion = findViewById(R.id.rbGtotalMillion);
        deleteHistoryOptions = findViewById(R.id.delete_history_options);

        swIsScreenOn.setChecked(DenominationPrefs.shouldKeepScreenOn(this));
        swGTotalFormat.setChecked(DenominationPrefs.shouldFormatAmount(this));
        boolean isGTotalIndianCurrencyFormat = DenominationPrefs.shouldUseIndianCurrencyFormat(this);
        rbIsGTotalIndian.setChecked(isGTotalIndianCurrencyFormat);
        // The two buttons get opposite states from one stored flag. The million button stays local
        // because the listener only compares against the Indian button's id.
        rbGTotalMillion.setChecked(!isGTotalIndianCurrencyFormat);
        swShowTotalInWords.setChecked(DenominationPrefs.shouldShowTotalInWords(this));

        // The positions in history_delete_options are what gets stored and what
        // updateIntervalForDeletingHistories switches on, so the switch cases depend on this
        // array's order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.delete_history_spinner_root_layout, getResources().getStringArray(R.array.history_delete_options));
        adapter.setDropDownViewResource(R.layout.delete_history_spinner_dropdown_item);
        deleteHistoryOptions.setAdapter(adapter);
        deleteHistoryOptions.setSelection(DenominationPrefs.getCurrentSelectedHistoryPosition(this));

    }

    private void setUpListeners(){
        swIsScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // These keys are what gets stored; DenominationPrefs reads them under the same
                // constants.
                settingsPrefsEditor.putBoolean(DenominationPrefs.IS_SCREEN_ON, isChecked).apply();
            }
        });

        swGTotalFormat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsPrefsEditor.putBoolean(DenominationPrefs.SW_GTOTAL_FORMAT, isChecked).apply();
            }
        });

        rgGTotalIsIndian.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the Indian button, including the million button,
                // stores false.
                if(checkedId == rbIsGTotalIndian.getId()) {
                    settingsPrefsEditor.putBoolean(DenominationPrefs.RB_GTOTAL_INDIAN, true).apply();
                } else {
                    settingsPrefsEditor.putBoolean(DenominationPrefs.RB_GTOTAL_INDIAN, false).apply();
                }
            }
        });

        swShowTotalInWords.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsPrefsEditor.putBoolean(DenominationPrefs.SW_SHOW_TOTAL_IN_WORDS, isChecked).apply();
            }
        });

        deleteHistoryOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is stored so the spinner can restore its selection, and the
                // derived interval and flag are stored alongside it.
                settingsPrefsEditor.putInt(DenominationPrefs.CURRENT_SELECTED_HISTORY_OPTION_POSITION, position).apply();
                updateIntervalForDeletingHistories(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void updateIntervalForDeletingHistories(final int position) {
        // A year is the fallback value. It stays for position 0, where keep-forever is true, and
        // for any position past 6, where keep-forever stays false.
        long timeDuration = Utils.TIME_DURATION_YEAR;
        boolean isKeepHistoryForever = false;
        switch (position){
            case 0:
                isKeepHistoryForever = true;
                break;
            case 1:
                timeDuration = Utils.TIME_DURATION_YEAR;
                break;
            case 2:
                timeDuration = Utils.TIME_DURATION_SIX_MONTH;
                break;
            case 3:
                timeDuration = Utils.TIME_DURATION_THREE_MONTH;
                break;
            case 4:
                timeDuration = Utils.TIME_DURATION_ONE_MONTH;
                break;
            case 5:
                timeDuration = Utils.TIME_DURATION_ONE_WEEK;
                break;
            case 6:
                timeDuration = Utils.TIME_DURATION_ONE_DAY;
                break;
        }

        // Both keys go in one apply, so the flag and the interval are written together. Position 3
        // stores false with TIME_DURATION_THREE_MONTH, and position 0 stores true with
        // TIME_DURATION_YEAR.
        settingsPrefsEditor.putBoolean(DenominationPrefs.SHOULD_KEEP_HISTORIES_FOREVER, isKeepHistoryForever)
                .putLong(DenominationPrefs.INTERVAL_OF_CLEANING_HISTORIES, timeDuration).apply();
    }

    private void loadAd(){
        Utils.loadAdIntoAdView(findViewById(R.id.adView));
    }

    /**
     * Takes a View so it matches the click-handler signature; it opens CustomizeActivity on top of
     * this screen.
     */
    public void goToCustomizeActivity(View view) {
        startActivity(new Intent(this, CustomizeActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item triggers an action, yet true is returned for every item, so all menu
        // selections count as handled.
        if(android.R.id.home == item.getItemId()){
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens DenominationActivity and finishes this screen instead of using the default
        // back behaviour, and the up button takes the same path.
        DenominationActivity.start(this);
        finish();
    }
}
