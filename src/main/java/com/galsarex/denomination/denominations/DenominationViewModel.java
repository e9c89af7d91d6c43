/*
 * Keeps the working cash count for the denomination screen: a label-ordered map of denomination
 * value and count, plus running totals of amount and note count that views observe through
 * LiveData. On start it either restores the temporary database entry or rebuilds the map from all
 * enabled denominations with every count blank. Each count edit adjusts the totals by the change
 * in count and schedules a debounced temporary save. Explicit saves and shares write the map and
 * totals to a named entry. Database work goes through executeOnExecutor, so results reach
 * observers with postValue.
 */
package com.galsarex.denomination.denominations;

import android.app.Application;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galsarex.denomination.BaseViewModel;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.dto.DenominationCountWithValue;
import com.galsarex.denomination.models.CashCountEntry;
import com.galsarex.denomination.models.Denomination;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DenominationViewModel extends BaseViewModel {
    /**
     * Insertion order is kept, so rows appear in the order the denominations were loaded or
     * stored; the map's entry set is what the list observers receive.
     */
    private final Map<String, DenominationCountWithValue> denominationCountMap;
    /**
     * Running totals kept in step with the map; each count change adjusts them by a delta and does
     * not re-sum the map.
     */
    private long totalAmount = 0;
    private long totalDenominationCount = 0;

    /**
     * True when no debounced save is pending. A pending callback saves only while this stays
     * false, so setting it back to true cancels that save.
     */
    private boolean shouldMakeTemporarySave;

    private final MutableLiveData<Set<Map.Entry<String, DenominationCountWithValue>>> denominationsLiveData;
    private final MutableLiveData<Long> nonZeroTotalAmountLiveData;
    private final MutableLiveData<Boolean> zeroTotalAmountLiveData;
    private final MutableLiveData<Long> nonZeroTotalDenominationLiveData;
    private final MutableLiveData<Boolean> zeroTotalDenominationCountLiveData;
    private final MutableLiveData<String> sharingMessageLiveData;
    private final MutableLiveData<Boolean> nothingToShareLiveData;
    private final MutableLiveData<Boolean> nothingToSaveLiveData;
    private final MutableLiveData<Boolean> cashEntrySavedSuccessfullyLiveData;
    private final MutableLiveData<Long> existingCashCountEntryTimeStampLiveData;
    private final MutableLiveData<String> existingEntryNameLiveData;

    public DenominationViewModel(@NonNull Application application) {
        super(application);

        denominationCountMap = new LinkedHashMap<>();
        shouldMakeTemporarySave = true;

        denominationsLiveData = new MutableLiveData<>();
        nonZeroTotalAmountLiveData = new MutableLiveData<>();
        zeroTotalAmountLiveData = new MutableLiveData<>();
        nonZeroTotalDenominationLiveData = new MutableLiveData<>();
        zeroTotalDenominationCountLiveData = new MutableLiveData<>();
        sharingMessageLiveData = new MutableLiveData<>();
        nothingToShareLiveData = new MutableLiveData<>();
        nothingToSaveLiveData = new MutableLiveData<>();
        cashEntrySavedSuccessfullyLiveData = new MutableLiveData<>();
        existingCashCountEntryTimeStampLiveData = new MutableLiveData<>();
        existingEntryNameLiveData = new MutableLiveData<>();
    }

    public LiveData<Set<Map.Entry<String, DenominationCountWithValue>>> getDenominationLiveData() {
        return denominationsLiveData;
    }

    public LiveData<Long> getNonZeroTotalAmountLiveData() {
        return nonZeroTotalAmountLiveData;
    }

    public LiveData<Boolean> getZeroTotalAmountLiveData() {
        return zeroTotalAmountLiveData;
    }

    public LiveData<Long> getNonZeroTotalDenominationLiveData() {
        return nonZeroTotalDenominationLiveData;
    }

    public LiveData<Boolean> getZeroTotalDenominationCountLiveData() {
        return zeroTotalDenominationCountLiveData;
    }

    public LiveData<String> getSharingMessageLiveData() {
        return sharingMessageLiveData;
    }

    public LiveData<Boolean> getNothingToShareLiveData() {
        return nothingToShareLiveData;
    }

    public LiveData<Boolean> getNothingToSaveLiveData() {
        return nothingToSaveLiveData;
    }

    public LiveData<Boolean> getCashCountEntrySavedSuccessfullyLiveData() {
        return cashEntrySavedSuccessfullyLiveData;
    }

    public LiveData<Long> getExistingCashCountEntryTimeStampLiveData() {
        return existingCashCountEntryTimeStampLiveData;
    }

    public LiveData<String> getExistingEntryNameLiveData() {
        return existingEntryNameLiveData;
    }

    /**
     * A temporary entry is restored only if one exists and the denomination settings are
     * unchanged; otherwise the modified flag is cleared and a fresh blank set is loaded, which
     * drops the old temporary counts.
     */
    public void fetchTemporarySaveDataOrLoadAllDenominations() {
        executeOnExecutor(() -> {
            final CashCountEntry temporaryEntry = denominationDb.cashCountEntryDao().getTemporaryCashCountEntry();
            boolean hasModifiedDenominations = DenominationPrefs.hasModifiedDenominations(getApplication());
            if (null == temporaryEntry || hasModifiedDenominations) {
                DenominationPrefs.setHasModifiedDenominations(getApplication(), false);
                fetchAllActiveDenominations();
            } else {
                loadCashCountEntryData(temporaryEntry, true);
            }
        });
    }

    public void fetchDenominationDataForSelectedCashCountEntryId(final long selectedCashCountEntryId) {
        // -1 means no saved entry was selected
        if (-1L != selectedCashCountEntryId) {
            fetchDenominationsForExistingCashCountEntry(selectedCashCountEntryId);
        } else {
            fetchTemporarySaveDataOrLoadAllDenominations();
        }
    }

    /**
     * Runs the lookup on the executor, then loads the stored counts and name into the view state.
     */
    private void fetchDenominationsForExistingCashCountEntry(final long selectedCashCountEntryId) {
       executeOnExecutor(() -> {
           final CashCountEntry cashCountEntry = denominationDb.cashCountEntryDao().getCashCountEntryById(selectedCashCountEntryId);
           loadCashCountEntryData(cashCountEntry, false);
       });
    }

    /**
     * The name is posted only for named entries, so restoring the temporary entry leaves the name
     * observers untouched.
     */
    private void loadCashCountEntryData(final CashCountEntry cashCountEntry, final boolean isTemporaryEntry) {
        existingCashCountEntryTimeStampLiveData.postValue(cashCountEntry.timeStamp);
        updateDenominationDataForExistingCashCountEntry(cashCountEntry);
        updateDenominationsLiveData();
        if (!isTemporaryEntry) {
            updateExistingEntryNameLiveData(cashCountEntry.entryName);
        }
        updateTotalAmountAndDenominationCountLiveData();
    }

    /**
     * Replaces the whole working state with the stored entry, using its saved totals as they are
     * rather than summing the map again.
     */
    private void updateDenominationDataForExistingCashCountEntry(final CashCountEntry cashCountEntry) {
        clearDenominationsMap();
        denominationCountMap.putAll(cashCountEntry.denominationMap);
        totalAmount = cashCountEntry.totalAmount;
        totalDenominationCount = cashCountEntry.totalDenominationCount;
    }

    /**
     * Totals are reset before the map is rebuilt, so they match the all-blank counts. Setting the
     * flag to true cancels any pending debounced save, and the new blank state is then saved at
     * once with the current time.
     */
    public void fetchAllActiveDenominations() {
        executeOnExecutor(() -> {
            resetTotalAmount();
            resetDenominationCount();
            final List<Denomination> activeDenominations = denominationDb.denominationDao().getAllEnabledDenominations();
            populateDenominationMap(activeDenominations);
            updateDenominationsLiveData();
            updateTotalAmountAndDenominationCountLiveData();
            shouldMakeTemporarySave = true;
            makeTemporarySave(System.currentTimeMillis());
        });
    }

    /**
     * Posts the live entry-set view of the map and not a copy, so observers read the same entries
     * this class keeps updating.
     */
    private void updateDenominationsLiveData() {
        denominationsLiveData.postValue(denominationCountMap.entrySet());
    }

    private void updateExistingEntryNameLiveData(final String entryName) {
        existingEntryNameLiveData.postValue(entryName);
    }

    private void updateTotalAmountAndDenominationCountLiveData() {
        updateTotalDenominationCountLiveData();
        updateGrandTotalLiveData();
    }

    /**
     * Each enabled denomination gets a count of -1, so a fresh list shows no counts and adds
     * nothing to the totals.
     */
    private void populateDenominationMap(final List<Denomination> denominations) {
        clearDenominationsMap();
        for (Denomination denomination: denominations) {
            resetDenomination(denomination.label, denomination.value);
        }
    }

    private void clearDenominationsMap() {
        denominationCountMap.clear();
    }

    /**
     * The totals must be updated before setCount, because updateGrandTotal reads the old count to
     * find the delta; in the other order the delta would always be zero. A label not in the map
     * leaves the totals and counts unchanged, but the totals are posted again and a save is still
     * scheduled.
     */
    public void updateDenomination(final String denominationLabel, final int count, final long selectedDateTime) {
        updateGrandTotal(denominationLabel, count);
        final DenominationCountWithValue denominationCountWithValue = denominationCountMap.get(denominationLabel);
        if (isValidDenominationCountWithValue(denominationCountWithValue)) {
            denominationCountWithValue.setCount(count);
        }
        makeTemporarySaveUsingDebounce(selectedDateTime);
    }

    // Collapses rapid updates into a single temporary save after one second
    private void makeTemporarySaveUsingDebounce(final long selectedDateTime) {
        if (shouldMakeTemporarySave) {
            shouldMakeTemporarySave = false;
            new Handler().postDelayed(() -> {
                if (!shouldMakeTemporarySave) {
                    makeTemporarySave(selectedDateTime);
                    shouldMakeTemporarySave = true;
                }
            }, 1000);
        }
    }

    private void updateGrandTotal(final String denominationLabel, final int updatedCount) {
        if (denominationCountMap.containsKey(denominationLabel)) {
            final DenominationCountWithValue denominationCountWithValue = denominationCountMap.get(denominationLabel);
            if (isValidDenominationCountWithValue(denominationCountWithValue)) {
                // Negative counts (the -1 blank marker) count as zero. For example, a denomination
                // of value 500 going from -1 to 3 gives a delta of 3, adding 3 notes and 1500;
                // going from 3 back to blank gives -3 and takes off 1500.
                final long updatedCountDelta = Math.max(updatedCount, 0) - Math.max(denominationCountWithValue.getCount(), 0);
                totalDenominationCount += updatedCountDelta;
                totalAmount += denominationCountWithValue.getValue() * updatedCountDelta;
            }
        }
        updateTotalAmountAndDenominationCountLiveData();
    }

    /**
     * Zero and non-zero totals go to separate observers; a zero total posts true instead of the
     * number.
     */
    private void updateTotalDenominationCountLiveData() {
        if (0 < totalDenominationCount) {
            nonZeroTotalDenominationLiveData.postValue(totalDenominationCount);
        } else {
            zeroTotalDenominationCountLiveData.postValue(true);
        }
    }

    private void updateGrandTotalLiveData() {
        // The amount counts as valid only when it is strictly positive; zero or less posts the
        // zero signal.
        if (isValidTotalAmount()) {
            nonZeroTotalAmountLiveData.postValue(totalAmount);
        } else {
            zeroTotalAmountLiveData.postValue(true);
        }
    }

    public void resetDenominations() {
        fetchAllActiveDenominations();
    }

    private void resetTotalAmount() {
        this.totalAmount = 0;
    }

    private void resetDenominationCount() {
        this.totalDenominationCount = 0;
    }

    // A count of -1 marks a denomination with no entered count
    private void resetDenomination(final String denominationLabel, final int denominationValue) {
        denominationCountMap.put(denominationLabel, new DenominationCountWithValue(denominationValue, -1));
    }

    /**
     * At most one temporary entry is expected. If one exists, it is rewritten in place under its
     * own id and name; otherwise a new one is inserted. The update step adds a second executor
     * task from inside this one.
     */
    private void makeTemporarySave(final long selectedDateTime) {
        executeOnExecutor(() -> {
            final CashCountEntry temporaryCashCountEntry = denominationDb.cashCountEntryDao().getTemporaryCashCountEntry();
            if (null != temporaryCashCountEntry) {
                updateExistingCashCountEntry(temporaryCashCountEntry.entryName, temporaryCashCountEntry.id, selectedDateTime, true);
            } else {
                createNewTemporaryCashCountEntry();
            }
        });
    }

    /**
     * Nothing is written when the total amount is not positive; the nothing-to-save signal is
     * posted instead. An id of -1 means the counts belong to no saved entry, so a new row is
     * inserted.
     */
    public void save(final String entryName, final long selectedDateTime, final long cashCountEntryId) {
        if (isValidTotalAmount()) {
            if (isExistingEntry(cashCountEntryId)) {
                updateExistingCashCountEntry(entryName, cashCountEntryId, selectedDateTime, false);
            } else {
                insertNewCashCountEntry(entryName, selectedDateTime);
            }
        } else {
            nothingToSaveLiveData.postValue(true);
        }
    }

    /**
     * Builds the entry from the current map and totals and updates it under the given id. Success
     * is posted only for named saves, so background temporary saves show no confirmation.
     */
    private void updateExistingCashCountEntry(final String entryName, final long existingCashCountEntryId, final long timestamp, final boolean isTemporaryEntry) {
        executeOnExecutor(() -> {
            denominationDb.cashCountEntryDao().updateCashCountEntry(new CashCountEntry(
                    existingCashCountEntryId,
                    entryName,
                    denominationCountMap,
                    totalAmount,
                    totalDenominationCount,
                    timestamp,
                    isTemporaryEntry
            ));
            if (!isTemporaryEntry) {
                cashEntrySavedSuccessfullyLiveData.postValue(true);
            }
        });
    }

    /**
     * Success is posted after the insert call returns on the executor.
     */
    private void insertNewCashCountEntry(final String entryName, final long timestamp) {
        executeOnExecutor(() -> {
            denominationDb.cashCountEntryDao().insertCashCountEntry(new CashCountEntry(
                    entryName,
                    denominationCountMap,
                    totalAmount,
                    totalDenominationCount,
                    timestamp,
                    false
            ));
            cashEntrySavedSuccessfullyLiveData.postValue(true);
        });
    }

    /**
     * The temporary entry gets the fixed temporary name and the current time, not the user's
     * selected date.
     */
    private void createNewTemporaryCashCountEntry() {
        executeOnExecutor(() -> {
            denominationDb.cashCountEntryDao().insertCashCountEntry(new CashCountEntry(
                    Utils.TEMPORARY_ENTRY,
                    denominationCountMap,
                    totalAmount,
                    totalDenominationCount,
                    System.currentTimeMillis(),
                    true
            ));
        });
    }

    /**
     * The amount check here and inside save agree, so sharing also saves. The message is built at
     * once on the calling thread from the current counts, without waiting for the database write
     * to finish.
     */
    public void saveAndShare(final String entryName, final long selectedDateTime, final long cashCountEntryId) {
        if (isValidTotalAmount()) {
            save(entryName, selectedDateTime, cashCountEntryId);
            sharingMessageLiveData.postValue(getSharingMessage(entryName, selectedDateTime));
        } else {
            nothingToShareLiveData.postValue(true);
        }
    }

    /**
     * Builds a throwaway unsaved entry only to format the text; it never reaches the database.
     */
    private String getSharingMessage(final String entryName, final long selectedDateTime) {
        return Utils.getCashEntryCountSharingMessage(getApplication().getApplicationContext(), new CashCountEntry(
                entryName,
                denominationCountMap,
                totalAmount,
                totalDenominationCount,
                selectedDateTime,
                false
        ));
    }

    private boolean isValidTotalAmount() {
        return 0 < totalAmount;
    }

    private boolean isExistingEntry(final long cashCountEntryId) {
        return -1L != cashCountEntryId;
    }

    private boolean isValidDenominationCountWithValue(final DenominationCountWithValue denominationCountWithValue) {
        return null != denominationCountWithValue;
    }
}
