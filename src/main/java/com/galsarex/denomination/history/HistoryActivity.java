/*
 * Shows the saved cash count history as a list and lets the user filter it by a from and to date,
 * and edit, delete or share single entries. onCreate binds the views, then registers LiveData
 * observers on a HistoryViewModel, and then requests the first load. The observers switch between
 * the progress indicator, the list and the no-records label as results arrive. Picked dates are
 * kept in two timestamp fields. Applying hands both to the view model, which checks the range and
 * answers through its valid or invalid selection LiveData. Row actions come back from
 * HistoryAdapter through the HistoryItemActions callbacks this class implements.
 */
package com.galsarex.denomination.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galsarex.denomination.R;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.date_picker.DatePickerFragment;
import com.galsarex.denomination.denominations.DenominationActivity;
import com.galsarex.denomination.models.CashCountEntry;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import java.util.List;

public class HistoryActivity extends AppCompatActivity implements HistoryAdapter.HistoryItemActions {

    private static final String DATE_FORMAT = "EEE, d MMMM yyyy";

    private CircularProgressIndicator progressBar;
    private AppCompatTextView tvNoRecords;
    private RecyclerView rvHistory;
    private FrameLayout filterView;
    private AppCompatImageView ivClose;
    private AppCompatTextView tvFromDate;
    private AppCompatTextView tvToDate;
    private AppCompatTextView tvDateSelectionError;
    private AppCompatButton btApplyFilter;
    /**
     * Stays null until the first non-empty result arrives, which is why the callers check it
     * before use.
     */
    private HistoryAdapter historyAdapter;
    private HistoryViewModel historyViewModel;
    // -1 means no date has been selected yet
    private long fromDateTimeStamp = -1;
    private long toDateTimeStamp = -1;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // The observer callbacks use the view fields set here, so the views are bound before the
        // observers are registered.
        setUpViews();
        setUpViewModelAndLiveDataObservers();

        loadAd();
    }

    private void setUpViews() {
        progressBar = findViewById(R.id.progress);

        tvNoRecords = findViewById(R.id.tv_no_records);

        rvHistory = findViewById(R.id.rv_history);
        setUpHistoryListView();

        setUpFilterViews();
    }

    private void setUpHistoryListView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvHistory.setLayoutManager(linearLayoutManager);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvHistory.getContext(),
                linearLayoutManager.getOrientation());
        rvHistory.addItemDecoration(dividerItemDecoration);

        // Turning off change animations makes rebound rows redraw in place. The null check covers
        // a RecyclerView that has no item animator.
        final SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rvHistory.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
    }

    private void setUpFilterViews() {
        filterView = findViewById(R.id.filterView);
        ivClose = findViewById(R.id.iv_close);
        tvFromDate = findViewById(R.id.tv_fromDate);
        tvToDate = findViewById(R.id.tv_toDate);
        tvDateSelectionError = findViewById(R.id.tv_date_selection_error);
        btApplyFilter = findViewById(R.id.bt_apply_filter);

        // Closing the panel clears both the labels and the stored timestamps, so the next apply
        // starts from the unselected -1 state.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAndResetFilterView();
                resetDateFilters();
            }
        });

        tvFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInvalidDateSelectionError();
                // Each tap opens a new picker, which is given the current time. The picked
                // timestamp is stored and shown in DATE_FORMAT.
                new DatePickerFragment(System.currentTimeMillis(), new DatePickerFragment.DateSelectionListener() {
                    @Override
                    public void onDateSelected(final long timeStamp) {
                        fromDateTimeStamp = timeStamp;
                        tvFromDate.setText(Utils.getStringTimestamp(timeStamp, DATE_FORMAT));
                    }
                }).show(getSupportFragmentManager(), DatePickerFragment.TAG);
            }
        });

        tvToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A to date can only be picked once a from date exists. Their order is not checked
                // here, so a from of 5000 and a to of 3000 still reach the view model, which
                // rejects them.
                if (-1 != fromDateTimeStamp) {
                    hideInvalidDateSelectionError();
                    new DatePickerFragment(System.currentTimeMillis(), new DatePickerFragment.DateSelectionListener() {
                        @Override
                        public void onDateSelected(final long timeStamp) {
                            toDateTimeStamp = timeStamp;
                            tvToDate.setText(Utils.getStringTimestamp(timeStamp, DATE_FORMAT));
                        }
                    }).show(getSupportFragmentManager(), DatePickerFragment.TAG);
                } else {
                    showInvalidDateSelectionErrorWithMessage(getString(R.string.select_from_date_first));
                }
            }
        });

        btApplyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is hidden before the request. A valid range shows progress through the
                // valid-selection observer, and an empty result brings the label back through the
                // no-records observer.
                hideNoRecordsFoundLabel();
                historyViewModel.loadFilteredCashCountEntries(fromDateTimeStamp, toDateTimeStamp);
            }
        });
    }

    private void setUpViewModelAndLiveDataObservers() {
        historyViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(HistoryViewModel.class);

        historyViewModel.getNoRecordsFoundLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean aBoolean) {
                hideProgress();
                hideHistoryList();

                showNoRecordsFoundLabel();
            }
        });

        historyViewModel.getCashCountEntriesLiveData().observe(this, new Observer<List<CashCountEntry>>() {
            @Override
            public void onChanged(final List<CashCountEntry> cashCountEntries) {
                hideProgress();
                hideNoRecordsFoundLabel();

                showHistoryList();
                populateDataInHistoryAdapter(cashCountEntries);
            }
        });

        historyViewModel.getSharingMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String message) {
                Utils.launchSharingIntent(message, HistoryActivity.this);
            }
        });

        historyViewModel.getInvalidDateSelectionLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean aBoolean) {
                // The panel is left open with the chosen dates, so the user can pick again from
                // there.
                showInvalidDateSelectionErrorWithMessage(getString(R.string.invalid_date_selection));
            }
        });

        historyViewModel.getValidDateSelectionLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean aBoolean) {
                showProgress();
                hideAndResetFilterView();
                resetDateFilters();
            }
        });

        // Requested only after every observer is attached. Its result reaches either the list
        // observer or the no-records observer above.
        historyViewModel.loadExistingCashCountEntries();
    }

    private void populateDataInHistoryAdapter(final List<CashCountEntry> listOfCashCountEntries) {
        // The first list creates and attaches the adapter, and later lists replace its contents,
        // so the RecyclerView keeps a single adapter.
        if (null != historyAdapter) {
            historyAdapter.updateDataSet(listOfCashCountEntries);
        } else {
            historyAdapter = new HistoryAdapter(listOfCashCountEntries, this);
            rvHistory.setAdapter(historyAdapter);
        }
    }

    private void loadAd() {
        Utils.loadAdIntoAdView(findViewById(R.id.adView));
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoRecordsFoundLabel() {
        tvNoRecords.setVisibility(View.VISIBLE);
    }

    private void hideNoRecordsFoundLabel() {
        tvNoRecords.setVisibility(View.GONE);
    }

    private void showHistoryList() {
        rvHistory.setVisibility(View.VISIBLE);
    }

    private void hideHistoryList() {
        rvHistory.setVisibility(View.GONE);
    }

    @Override
    public void onEditHistoryEntry(final long cashCountEntryId) {
        DenominationActivity.start(this, cashCountEntryId);
    }

    @Override
    public void onDeleteHistoryEntry(final CashCountEntry historyItem, final int adapterPosition) {
        showRemoveHistoryWarningDialog(historyItem, adapterPosition);
    }

    @Override
    public void onShareHistoryEntry(final CashCountEntry historyItem) {
        historyViewModel.share(historyItem);
    }

    @Override
    public void onEmptyList() {
        hideHistoryList();
        showNoRecordsFoundLabel();
    }

    private void showRemoveHistoryWarningDialog(final CashCountEntry historyItem, final int adapterPosition) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.remove_history_warning);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();

                // The row is removed at once, at the position captured when the delete icon was
                // tapped. The database delete then runs in the background, and the list is not
                // reloaded from the database.
                if (null != historyAdapter) {
                    historyAdapter.removeItem(adapterPosition);
                }

                historyViewModel.deleteCashCountHistory(historyItem);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    public void filterHistories(final MenuItem menuItem) {
        showFilterView();
    }

    /**
     * Clears the stored dates and reloads every entry, which replaces any filtered list that is
     * showing.
     */
    public void clearFilter(final MenuItem menuItem) {
        resetDateFilters();
        historyViewModel.loadExistingCashCountEntries();
    }

    private void showFilterView() {
        filterView.setVisibility(View.VISIBLE);
    }

    private void hideFilterView() {
        filterView.setVisibility(View.GONE);
    }

    /**
     * Resets only the panel's views. The timestamps are cleared separately by resetDateFilters,
     * which is why callers invoke both.
     */
    private void hideAndResetFilterView() {
        hideFilterView();

        tvFromDate.setText(R.string.select_from_date);
        tvToDate.setText(R.string.select_to_date);
        hideInvalidDateSelectionError();
    }

    private void hideInvalidDateSelectionError() {
        tvDateSelectionError.setVisibility(View.GONE);
    }

    private void showInvalidDateSelectionErrorWithMessage(final String errorMessage) {
        tvDateSelectionError.setText(errorMessage);
        tvDateSelectionError.setVisibility(View.VISIBLE);
    }

    /**
     * Returning to -1 blocks the to-date picker, and makes the view model reject an apply until
     * new dates are picked.
     */
    private void resetDateFilters() {
        fromDateTimeStamp = -1;
        toDateTimeStamp = -1;
    }
}
