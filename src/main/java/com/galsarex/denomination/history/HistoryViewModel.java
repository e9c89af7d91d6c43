/*
 * Loads, filters, deletes and shares cash count entries for the history screen, and reports
 * results through LiveData that the activity observes. Database work goes through the inherited
 * executeOnExecutor and denominationDb. Results are sent with postValue, which may be called off
 * the main thread and delivers the value on it. Each load ends in updateCashCountEntries, which
 * sends an empty list to the no-records LiveData and any other list to the entries LiveData.
 */
package com.galsarex.denomination.history;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galsarex.denomination.BaseViewModel;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.models.CashCountEntry;

import java.util.List;

public class HistoryViewModel extends BaseViewModel {

    /**
     * Only true is ever posted to the three Boolean LiveData, and observers act on each post
     * without reading the value.
     */
    private final MutableLiveData<Boolean> noRecordsFoundLiveData;
    private final MutableLiveData<List<CashCountEntry>> cashCountEntriesLiveData;
    private final MutableLiveData<String> sharingMessageLiveData;
    private final MutableLiveData<Boolean> invalidDateSelectionLiveData;
    private final MutableLiveData<Boolean> validDateSelectionLiveData;

    public HistoryViewModel(Application application) {
        super(application);
        noRecordsFoundLiveData = new MutableLiveData<>();
        cashCountEntriesLiveData = new MutableLiveData<>();
        sharingMessageLiveData = new MutableLiveData<>();
        invalidDateSelectionLiveData = new MutableLiveData<>();
        validDateSelectionLiveData = new MutableLiveData<>();
    }

    public LiveData<Boolean> getNoRecordsFoundLiveData() {
        return noRecordsFoundLiveData;
    }

    public LiveData<List<CashCountEntry>> getCashCountEntriesLiveData() {
        return cashCountEntriesLiveData;
    }

    public LiveData<String> getSharingMessageLiveData() {
        return sharingMessageLiveData;
    }

    public LiveData<Boolean> getInvalidDateSelectionLiveData() {
        return invalidDateSelectionLiveData;
    }

    public LiveData<Boolean> getValidDateSelectionLiveData() {
        return validDateSelectionLiveData;
    }

    public void loadExistingCashCountEntries() {
        executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                final List<CashCountEntry> listOfCashCountEntries = denominationDb.cashCountEntryDao().getAllCashCountEntries();
                updateCashCountEntries(listOfCashCountEntries);
            }
        });
    }

    /**
     * An empty result never reaches cashCountEntriesLiveData, so that LiveData keeps its last
     * non-empty list after a query finds nothing.
     */
    private void updateCashCountEntries(final List<CashCountEntry> listOfCashCountEntries) {
        if (listOfCashCountEntries.isEmpty()) {
            noRecordsFoundLiveData.postValue(true);
        } else {
            cashCountEntriesLiveData.postValue(listOfCashCountEntries);
        }
    }

    public void deleteCashCountHistory(final CashCountEntry historyItem) {
        executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                // Nothing is posted back, because the activity has already removed the row from
                // its adapter.
                denominationDb.cashCountEntryDao().deleteCashCountEntry(historyItem);
            }
        });
    }

    public void share(final CashCountEntry historyItem) {
        // The message is built on the calling thread rather than on the executor, then posted for
        // the sharing observer.
        sharingMessageLiveData.postValue(Utils.getCashEntryCountSharingMessage(getApplication().getApplicationContext(), historyItem));
    }

    public void loadFilteredCashCountEntries(final long fromDateTimeStamp, final long toDateTimeStamp) {
        if (isValidDateFilter(fromDateTimeStamp, toDateTimeStamp)) {
            // Posted before the query starts, so the activity shows progress and closes the filter
            // panel while the query runs.
            validDateSelectionLiveData.postValue(true);

            executeOnExecutor(new Runnable() {
                @Override
                public void run() {
                    final List<CashCountEntry> listOfCashCountEntries = denominationDb.cashCountEntryDao().getCashCountEntriesBetweenGivenTime(fromDateTimeStamp, toDateTimeStamp);
                    // The range query also returns the temporary entry, in no set order; the list
                    // shows saved entries alone, newest first, as the unfiltered one does.
                    listOfCashCountEntries.removeIf(cashCountEntry -> cashCountEntry.isTemporaryEntry);
                    // Sorts newest first, so timestamps 100, 300 and 200 come out as 300, 200,
                    // 100.
                    listOfCashCountEntries.sort((first, second) -> Long.compare(second.timeStamp, first.timeStamp));
                    updateCashCountEntries(listOfCashCountEntries);
                }
            });
        } else {
            invalidDateSelectionLiveData.postValue(true);
        }
    }

    // Both dates must be selected (not -1) and the range must not be reversed
    private boolean isValidDateFilter(final long fromDateTimeStamp, final long toDateTimeStamp) {
        // Equal stamps pass, so from 5000 to 5000 is valid. A from of 5000 with a to of 4000 is
        // rejected, and so is any -1.
        return -1 != fromDateTimeStamp && -1 != toDateTimeStamp && toDateTimeStamp >= fromDateTimeStamp;
    }
}
