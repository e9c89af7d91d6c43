package com.galsarex.denomination.denominations;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galsarex.denomination.AboutActivity;
import com.galsarex.denomination.R;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.date_picker.DatePickerFragment;
import com.galsarex.denomination.history.HistoryActivity;
import com.galsarex.denomination.settings.SettingsActivity;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Lists the denominations along with its count allow user to enter the count and
 * displays the total.
 * Also allows to input entry notes and saving it
 *
 */
public class DenominationActivity extends AppCompatActivity implements DenominationsAdapter.DenominationUpdateListener {

    /**
     * Intent extra key for the entry to load. A missing extra reads back as -1L, the same value
     * used for "no existing entry".
     */
    private static final String EXISTING_CASH_COUNT_ENTRY_ID_KEY = "EXISTING_CASH_COUNT_ENTRY_ID";

    /**
     * Starts the activity and load the cash count entry information if user
     * has selected an entry from the history screen
     *
     * @param context Activity instance
     * @param existingCashCountEntryId Selected cash count entry
     */
    public static void start(final Context context, final long existingCashCountEntryId) {

        final Intent intent = new Intent(context, DenominationActivity.class);
        intent.putExtra(EXISTING_CASH_COUNT_ENTRY_ID_KEY, existingCashCountEntryId);
        context.startActivity(intent);
    }

    /**
     * Starts the activity
     *
     * @param context Activity instance
     */
    public static void start(final Context context) {

        // Start
        context.startActivity(new Intent(context, DenominationActivity.class));
    }

    private DenominationViewModel denominationViewModel;
    private DenominationsAdapter denominationsAdapter;
    /**
     * The date shown and attached to every count update and save. It defaults to the moment the
     * activity object is created.
     */
    private long selectedDateTime = System.currentTimeMillis();
    /**
     * -1L means no history entry is loaded. It is passed as-is to save and saveAndShare.
     */
    private long selectedCashCountEntryId = -1L;
    /**
     * Null makes the save dialog prefill a suggestion built from the date; otherwise the loaded
     * entry's name is prefilled.
     */
    private String existingEntryName = null;

    private AppCompatTextView tvStatusMessage;
    private AppCompatTextView tvTotalAmount;
    private AppCompatTextView tvTotalDenominationCount;
    private AppCompatTextView tvTotalInWords;
    private RecyclerView denominationsRv;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {

        // Super
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denomination);

        // Views and the adapter must exist before setUpViewModel registers observers, because
        // those observers write straight into them.
        setUpViews();
        setUpViewModel();

        // Ad
        loadAd();
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        // Super
        super.onNewIntent(intent);

        // Process
        handleNewIntent(intent);
    }

    /**
     * Sets up the views
     */
    private void setUpViews() {

        setUpDateView();
        setUpDenominationList();
        setUpTotalDisplayViews();
        setUpStatusMessageView();

        keepDisplayOnIfRequired();
    }


    /**
     * Sets up date and animates the background shade
     */
    private void setUpDateView() {

        final AppCompatTextView dateTextView = findViewById(R.id.date_value);
        dateTextView.setText(getSelectedDateTimeInString());

        // Six 200 ms passes (1 plus 5 repeats), about 1.2 s in all. REVERSE alternates direction,
        // so the last pass runs from 1 back to 0. This runs again every time the date changes.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(findViewById(R.id.date_background), "alpha", 0f, 1f);
        fadeIn.setDuration(200);
        fadeIn.setRepeatCount(5);
        fadeIn.setRepeatMode(ValueAnimator.REVERSE);
        fadeIn.start();
    }

    /**
     * Sets up the list of denominations.
     */
    private void setUpDenominationList() {
        denominationsRv = findViewById(R.id.rv_denominations);
        denominationsRv.setLayoutManager(new LinearLayoutManager(this));

        // For reducing the flickering.
        final SimpleItemAnimator itemAnimator = (SimpleItemAnimator) denominationsRv.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        denominationsAdapter = new DenominationsAdapter(this);
        denominationsRv.setAdapter(denominationsAdapter);
    }

    /**
     * Sets up the views to display total
     */
    private void setUpTotalDisplayViews() {
        tvTotalAmount = findViewById(R.id.total_amount);
        tvTotalDenominationCount = findViewById(R.id.denomination_count);
        tvTotalInWords = findViewById(R.id.totalWords);

        final boolean shouldShowTotalInWords = DenominationPrefs.shouldShowTotalInWords(this);
        // Visibility is decided once, when the views are set up. showNonZeroTotalAmount only
        // writes the words while the view is visible.
        tvTotalInWords.setVisibility(shouldShowTotalInWords ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets up the status message view
     */
    private void setUpStatusMessageView() {

        tvStatusMessage = findViewById(R.id.tv_status_message);
    }

    /**
     * Keeps the display on if required based on user settings
     */
    private void keepDisplayOnIfRequired() {

        // Keep screen on if user has set that preference.
        if (DenominationPrefs.shouldKeepScreenOn(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Sets up the view model and observes the live data's to
     * update the view when data changes
     */
    private void setUpViewModel() {

        // Create
        final AndroidViewModelFactory viewModelFactory = AndroidViewModelFactory.getInstance(getApplication());
        denominationViewModel = viewModelFactory.create(DenominationViewModel.class);

        // Denomination updates
        denominationViewModel.getDenominationLiveData().observe(this, denominations -> denominationsAdapter.setData(denominations));

        // For total count
        denominationViewModel.getZeroTotalAmountLiveData().observe(this, unused -> showZeroTotalAmount());
        denominationViewModel.getNonZeroTotalAmountLiveData().observe(this, this::showNonZeroTotalAmount);

        // For total denominations count
        denominationViewModel.getZeroTotalDenominationCountLiveData().observe(this, unused -> showZeroDenomination());
        denominationViewModel.getNonZeroTotalDenominationLiveData().observe(this, this::showNonZeroTotalDenomination);

        // Sharing
        denominationViewModel.getSharingMessageLiveData().observe(this, sharingMsg -> Utils.launchSharingIntent(sharingMsg, this));
        denominationViewModel.getNothingToShareLiveData().observe(this, unused -> showNothingToShareMessage());

        // Saving
        denominationViewModel.getNothingToSaveLiveData().observe(this, unused -> showNothingToSaveMessage());
        denominationViewModel.getCashCountEntrySavedSuccessfullyLiveData().observe(this, unused -> showRecordSavedSuccessfullyMessage());

        // Existing entry time stamp
        denominationViewModel.getExistingCashCountEntryTimeStampLiveData().observe(this, timeStamp -> {
            // A loaded entry's timestamp replaces the selected date, and the date view is
            // refreshed and flashed again.
            selectedDateTime = timeStamp;

            // Update the date view
            setUpDateView();
        });

        // Existing entry name if loaded
        denominationViewModel.getExistingEntryNameLiveData().observe(this, existingEntryName -> this.existingEntryName = existingEntryName);

        // Load the entry the starting intent names, else the temporarily saved data or all denominations
        handleNewIntent(getIntent());
    }

    /**
     * Shows the total as zero
     */
    private void showZeroTotalAmount() {

        // Zero totals show fixed placeholder strings instead of formatting 0.
        tvTotalAmount.setText(getString(R.string.totalFigure));
        tvTotalInWords.setText(R.string.totalWords);
    }

    /**
     * Shows the given total amount
     */
    private void showNonZeroTotalAmount(final long totalAmount) {

        // Display total in digits
        final boolean shouldUseIndianCurrencyFormat = DenominationPrefs.shouldUseIndianCurrencyFormat(tvTotalAmount.getContext());
        // The currency-format preference is read on every update, so a changed setting applies
        // from the next total onward.
        Utils.setFormattedAmountTextToView(tvTotalAmount, totalAmount);

        // Display total in words
        final String totalInWords = Utils.convertToWords(totalAmount, shouldUseIndianCurrencyFormat);
        if (tvTotalInWords.getVisibility() == View.VISIBLE) {

            tvTotalInWords.setText(totalInWords);
        }
    }

    /**
     * Shows the denomination count as zero
     */
    private void showZeroDenomination() {
        tvTotalDenominationCount.setText(R.string.total_denomination_placeholder);
    }

    /**
     * Shows the given denomination count
     */
    private void showNonZeroTotalDenomination(final long totalDenominationCount) {
        // The count uses the same currency-format preference as the amount, read through the
        // amount view's context.
        tvTotalDenominationCount.setText(Utils.commaCovert(totalDenominationCount, true, DenominationPrefs.shouldUseIndianCurrencyFormat(tvTotalAmount.getContext())));
    }

    /**
     * Handles the new intent
     * @param intent New intent
     */
    private void handleNewIntent(final Intent intent) {

        // Fetch the selected cash count id if any
        selectedCashCountEntryId = intent.getLongExtra(EXISTING_CASH_COUNT_ENTRY_ID_KEY, -1L);

        // Load the data from the selected cash count entry
        denominationViewModel.fetchDenominationDataForSelectedCashCountEntryId(selectedCashCountEntryId);
    }

    /**
     * Shows a message when there is nothing to share
     */
    private void showNothingToShareMessage() {
        showStatusMessage(getString(R.string.make_some_changes_before_sharing), true);
    }

    /**
     * Shows a message when there is nothing to save
     */
    private void showNothingToSaveMessage() {
        showStatusMessage(getString(R.string.make_some_changes_before_saving), true);
    }

    /**
     * Shows a message when record saved successfully
     */
    private void showRecordSavedSuccessfullyMessage() {
        showStatusMessage(getString(R.string.changes_have_been_saved_successfully), false);
    }

    /**
     * Shows a status message
     * @param statusMessage Message to show
     * @param isError Whether message corresponds to an error
     */
    private void showStatusMessage(final String statusMessage, final boolean isError) {

        tvStatusMessage.setText(statusMessage);
        tvStatusMessage.setBackgroundColor(getResources().getColor(isError ? R.color.red : R.color.green));

        // Slides the view by minus its own height, that is upward. Height is read now; a view not
        // yet laid out has height 0 and does not visibly move.
        final float endTranslationY = -tvStatusMessage.getHeight();

        final ObjectAnimator translationDown = ObjectAnimator.ofFloat(tvStatusMessage, "translationY", 0f, endTranslationY);
        translationDown.setDuration(500);
        translationDown.start();
        // The listener can be attached after start() because the animation ends on a later frame.
        // Total cycle: 500 ms out, 1500 ms hold, 500 ms back.
        translationDown.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(final Animator animation) {}
            @Override public void onAnimationEnd(final Animator animation) {
                final ObjectAnimator translationUp = ObjectAnimator.ofFloat(tvStatusMessage, "translationY", endTranslationY, 0f);
                translationUp.setDuration(500);
                translationUp.setStartDelay(1500);
                translationUp.start();
            }

            @Override public void onAnimationCancel(final Animator animation) {}
            @Override public void onAnimationRepeat(final Animator animation) {}
        });
    }

    /**
     * Loads the ad
     */
    private void loadAd() {
        Utils.loadAdIntoAdView(findViewById(R.id.adView));
    }

    /**
     * Callback to update the count of a denomination and the total.
     */
    @Override
    public void onDenominationCountUpdated(final String denominationLabel, final int count) {
        // Every count change is stamped with the currently selected date.
        denominationViewModel.updateDenomination(denominationLabel, count, selectedDateTime);
    }

    /**
     * Click event for the done button on the keyboards
     */
    @Override
    public void onDoneClick(int currentAdapterPosition) {

        // If this is the last item then dismiss the keyboard, else focus on the next one.
        if (currentAdapterPosition == denominationsAdapter.getItemCount() - 1) {
            // The holder is null when the row is not laid out; the keyboard then stays open.
            final RecyclerView.ViewHolder denominationVh = denominationsRv.findViewHolderForAdapterPosition(currentAdapterPosition);
            if (denominationVh != null) {
                Utils.hideKeyboard(denominationVh.itemView);
            }
        } else {
            final int nextPosition = currentAdapterPosition + 1;
            // The next row may be off screen. Scrolling first lets the delayed lookup below find
            // its holder.
            denominationsRv.scrollToPosition(nextPosition);

            // Focus the next item after a short delay
            new Handler().postDelayed(() -> {
                // Still null if the row was not laid out within 100 ms; focus then stays where it
                // was.
                final RecyclerView.ViewHolder nextDenominationVh = denominationsRv.findViewHolderForAdapterPosition(nextPosition);
                if (nextDenominationVh != null) {
                    nextDenominationVh.itemView.findViewById(R.id.et_count_value).requestFocus();
                }
            }, 100);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Show about screen
     *
     * @param item Menu item
     */
    public void showAboutScreen(final MenuItem item) {
        startActivityWithDestination(AboutActivity.class);
    }

    /**
     * Shows settings screen
     *
     * @param item Menu item
     */
    public void showSettings(final MenuItem item) {

        // Start settings
        startActivityWithDestination(SettingsActivity.class);

        // Finish
        finish();
    }

    /**
     * Clears all the entries
     *
     * @param item Menu item
     */
    public void clearEntries(final MenuItem item) {

        // Reset date and denominations
        resetDateAndDenominations();
    }

    /**
     * Saves the data to datastore.
     *
     * @param item Menu item
     */
    public void actionSave(final MenuItem item) {

        // Show dialog to take entry notes
        showEntryNameInputDialog(false);
    }

    /**
     * Shows history screen
     *
     * @param item Menu item
     */
    public void showHistory(final MenuItem item) {

        // Reset date and denominations
        resetDateAndDenominations();

        // Start
        startActivityWithDestination(HistoryActivity.class);
    }

    /**
     * Shares the data after it is saved.
     *
     * @param item Menu item
     */
    public void share(final MenuItem item) {

        // Show dialog to take entry notes
        showEntryNameInputDialog(true);
    }

    /**
     * Changes the date
     *
     * @param item Menu item
     */
    public void changeDate(final MenuItem item) {

        // A newly chosen date detaches the screen from any loaded entry. The id returns to -1L,
        // the name is cleared and counts are reset, in that order, after the date view updates.
        final DatePickerFragment.DateSelectionListener dateSelectionHandler = timeStamp -> {
            selectedDateTime = timeStamp;

            // Update date
            setUpDateView();

            // Reset selected cash id and existing name
            resetSelectedCashCountEntryId();
            resetExistingEntryName();

            // Reset denominations
            resetDenominations();
        };

        // Now is the latest date the picker allows.
        final DatePickerFragment datePickerFragment = new DatePickerFragment(System.currentTimeMillis(), dateSelectionHandler);
        datePickerFragment.show(getSupportFragmentManager(), DatePickerFragment.TAG);
    }

    /**
     * Launch market to rate this app
     * @param item Menu item
     */
    public void rateApp(MenuItem item) {

        // Market uri
        final Uri uri = Uri.parse(Utils.PLAYSTORE_LINK);

        // Prepare intent
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Only start if there is some app in the device to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // resolveActivity returns null when no installed app handles the link. Calling
            // startActivity then would throw ActivityNotFoundException.
            startActivity(intent);
        }
    }

    /**
     * Starts activity with the given destination activity
     * @param destination Activity to be started
     */
    private void startActivityWithDestination(@NonNull final Class<? extends AppCompatActivity> destination) {
        startActivity(new Intent(this, destination));
    }

    /**
     * Resets date and denominations
     */
    private void resetDateAndDenominations() {

        // Restores a blank state: current time, no entry id, no entry name, and default counts.
        resetDate();
        resetSelectedCashCountEntryId();
        resetExistingEntryName();
        resetDenominations();
    }

    /**
     * Resets the existing entry name
     */
    private void resetExistingEntryName() {
        existingEntryName = null;
    }

    /**
     * Resets all denominations to default state
     *
     */
    private void resetDenominations() {
        denominationViewModel.resetDenominations();
    }

    /**
     * Resets the date to system date time
     */
    private void resetDate() {
        selectedDateTime = System.currentTimeMillis();
        setUpDateView();
    }

    /**
     * Resets selected cash count entry id
     */
    private void resetSelectedCashCountEntryId() {

        // -1L is the "no existing entry" value also used as the intent default.
        selectedCashCountEntryId = -1L;
    }

    /**
     * Shows a dialog to input the entry name
     *
     * @param isSharing Whether used for sharing
     */
    private void showEntryNameInputDialog(final boolean isSharing) {

        // Dialog for taking entry notes input
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Inflate layout
        final View container = LayoutInflater.from(this).inflate(R.layout.dialog_entry_name_input, findViewById(R.id.root), false);
        alertDialogBuilder.setView(container);

        // Find views
        final TextInputLayout tilEntryName = container.findViewById(R.id.til_entry_name);
        final AppCompatTextView btPositive = container.findViewById(R.id.bt_positive);
        final AppCompatTextView btCancel = container.findViewById(R.id.bt_cancel);

        // Prefill
        tilEntryName.getEditText().setText(existingEntryName != null ? existingEntryName : getString(R.string.cash_count_entry_name_suggestion_format, getSelectedDateTimeInString()));

        // Create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // Handle positive button
        btPositive.setText(isSharing ? R.string.action_share : R.string.action_save);
        // The dialog's own text views act as buttons, so the dialog is dismissed only when the
        // name is valid.
        btPositive.setOnClickListener(view -> {

            // Validate input
            final String entryName = tilEntryName.getEditText().getText().toString();
            // Clears any error from an earlier attempt before validating again.
            tilEntryName.setError(null);

            // Input should not be empty
            if (entryName.isEmpty()) {
                // Only an empty name is rejected; whitespace-only text passes.
                tilEntryName.setError(getString(R.string.cash_count_entry_name_error));
            } else {

                // Dismiss, then save or save and share
                alertDialog.dismiss();
                if (isSharing) {
                    // Both paths pass the current date and entry id; the id is -1L when nothing is
                    // loaded.
                    denominationViewModel.saveAndShare(entryName, selectedDateTime, selectedCashCountEntryId);
                } else {
                    denominationViewModel.save(entryName, selectedDateTime, selectedCashCountEntryId);
                }
            }
        });

        // Handle cancel
        btCancel.setOnClickListener(view -> alertDialog.dismiss());

        // Show alert
        alertDialog.setOnShowListener(dialog -> {

            // Place cursor at the end
            tilEntryName.getEditText().setSelection(tilEntryName.getEditText().getText().length());
            // Runs on show, once the edit text is attached to a visible window. The cursor goes to
            // the end of the prefilled name.
            Utils.showKeyboard(tilEntryName.getEditText());
        });
        alertDialog.show();
    }

    /**
     * Returns selected time stamp in string format
     * @return Selected time stamp in string format
     */
    private String getSelectedDateTimeInString() {
        // Pattern gives a short weekday, day without padding, short month, two-digit year, a
        // 12-hour zero-padded hour and an AM/PM marker. Names follow the device locale.
        return Utils.getStringTimestamp(selectedDateTime, Utils.DATE_TIME_FORMAT);
    }
}
