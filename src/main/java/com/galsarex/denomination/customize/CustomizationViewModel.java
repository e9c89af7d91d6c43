/*
 * Stores the customize screen's denominations in the database and publishes them through three
 * LiveData streams: the loaded list, a no-rows signal and a duplicate-value error. Database work
 * goes through executeOnExecutor. denominationValues mirrors the integer values of the last loaded
 * list, so addDenomination can reject a duplicate without a query; that check sees nothing until a
 * fetch has completed. Every delete, update or add also sets the modified-denominations preference
 * flag.
 */
package com.galsarex.denomination.customize;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galsarex.denomination.BaseViewModel;
import com.galsarex.denomination.consts.DenominationPrefs;
import com.galsarex.denomination.models.Denomination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomizationViewModel extends BaseViewModel {

    /**
     * Integer values of the last fetched list, kept in step by fetch, delete and add; used only
     * for the duplicate check.
     */
    private final List<Integer> denominationValues;
    private final MutableLiveData<List<Denomination>> denominationsLiveData;
    private final MutableLiveData<Boolean> noDenominationsFoundLiveData;
    private final MutableLiveData<Boolean> denominationExistedErrorLiveData;

    public CustomizationViewModel(Application application) {
        super(application);
        // Fetch and add threads write the list while the main thread reads and removes.
        denominationValues = Collections.synchronizedList(new ArrayList<>());
        denominationsLiveData = new MutableLiveData<>();
        noDenominationsFoundLiveData = new MutableLiveData<>();
        denominationExistedErrorLiveData = new MutableLiveData<>();
    }

    public LiveData<List<Denomination>> getDenominationsLiveData() {
        return denominationsLiveData;
    }

    public LiveData<Boolean> getNoDenominationFoundLiveData() {
        return noDenominationsFoundLiveData;
    }

    public LiveData<Boolean> getDenominationExistedErrorLiveData() {
        return denominationExistedErrorLiveData;
    }

    public void fetchAllDenominations() {
        executeOnExecutor(() -> {
            List<Denomination> denominationList = denominationDb.denominationDao().getAllDenominations();

            // An empty store posts only the empty signal, leaving the list stream and the cached
            // values untouched.
            if (denominationList.isEmpty()) {
                noDenominationsFoundLiveData.postValue(true);
            } else {
                populateDenominationValues(denominationList);
                denominationsLiveData.postValue(denominationList);
            }
        });
    }

    private void populateDenominationValues(final List<Denomination> denominationList) {
        denominationValues.clear();
        for (Denomination denomination : denominationList) {
            denominationValues.add(denomination.value);
        }
    }

    public void deleteDenomination(final Denomination denomination) {
        // The cast selects List.remove(Object), so a value of 50 removes the element equal to 50
        // rather than the element at index 50.
        denominationValues.remove((Integer) denomination.value);

        executeOnExecutor(() -> denominationDb.denominationDao().delete(denomination));
        // The flag is set at once, before the queued delete has run.
        setDenominationsStateUpdated();
    }

    public void updateDenomination(final Denomination denomination) {
        executeOnExecutor(() -> denominationDb.denominationDao().updateDenomination(denomination));
        setDenominationsStateUpdated();
    }

    public void addDenomination(final Denomination denomination) {
        // Only the cached values are checked, not the database, so the check reflects the last
        // completed fetch.
        if (!isDenominationAlreadyExist(denomination.value)) {
            executeOnExecutor(() -> {
                denominationDb.denominationDao().insertDenomination(denomination);
                // Cleared before the refetch, which rebuilds the list from the stored values.
                denominationValues.clear();
                // Hands a reload to the executor, which posts the new list and repopulates the
                // cache.
                fetchAllDenominations();
                setDenominationsStateUpdated();
            });
        } else {
            // A duplicate is never inserted; the activity shows this error on the add dialog's
            // input field.
            denominationExistedErrorLiveData.postValue(true);
        }
    }

    /**
     * contains compares by equals, so a boxed 20 matches any cached 20.
     */
    private boolean isDenominationAlreadyExist(final Integer newDenominationValue) {
        return denominationValues.contains(newDenominationValue);
    }

    private void setDenominationsStateUpdated() {
        DenominationPrefs.setHasModifiedDenominations(getApplication(), true);
    }
}
