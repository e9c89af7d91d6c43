package com.galsarex.denomination;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.galsarex.denomination.models.DenominationDb;

public abstract class BaseViewModel extends AndroidViewModel {
    protected final DenominationDb denominationDb;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        // Requires the manifest application class to be DenominationApplication, or this cast
        // throws. All view models share its single database.
        denominationDb = ((DenominationApplication) getApplication()).getAppDatabase();
    }
}
