/*
 * Shows the stored denominations in a list where each row can be switched on or off or deleted,
 * and offers a dialog for adding a new one. onCreate builds the views before wiring the view
 * model, because the observers it registers write to those views; the closing fetch then shows
 * either the list or the empty label. Row events arrive from the adapter through
 * DenominationUpdateListener and are forwarded to the view model. The add dialog hands new entries
 * to the view model and is closed only when a refreshed list comes back.
 */
package com.galsarex.denomination.customize;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galsarex.denomination.R;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.models.Denomination;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CustomizeActivity
        extends AppCompatActivity
        implements CustomizeDenominationsAdapter.DenominationUpdateListener {

    private RecyclerView rvDenominations;
    private CircularProgressIndicator progressBar;
    private AppCompatTextView tvNoDenominationsFound;

    private CustomizeDenominationsAdapter customizeDenominationsAdapter;
    private CustomizationViewModel customizationViewModel;

    private Dialog addDenominationDialog;
    private TextInputLayout tilDenomination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);

        setUpView();
        setUpViewModel();
        loadAd();
    }

    private void setUpView() {
        rvDenominations = findViewById(R.id.rv_denominations);
        progressBar = findViewById(R.id.progress);
        tvNoDenominationsFound = findViewById(R.id.tv_no_denomination);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvDenominations.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
            rvDenominations.getContext(),
            linearLayoutManager.getOrientation()
        );
        rvDenominations.addItemDecoration(dividerItemDecoration);

        // Change animations are turned off so the adapter's delayed notifyItemChanged after a
        // switch toggle redraws the row in place instead of cross-fading it.
        SimpleItemAnimator animator = (SimpleItemAnimator) rvDenominations.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
    }

    private void setUpViewModel() {
        // Calling the factory's create directly returns a new view model each time onCreate runs,
        // rather than one kept in the activity's ViewModelStore.
        customizationViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(
                CustomizationViewModel.class);

        customizationViewModel.getDenominationsLiveData().observe(this, denominations -> {
            hideProgress();
            hideNoDenominationsFoundLabel();
            showDenominationsList();

            // The first emission creates the adapter. Later emissions follow a successful add, so
            // they close the add dialog and replace the adapter's contents. The first follows an
            // add too when the screen opened with no denominations, so it closes the dialog as well.
            dismissAddDenominationDialogIfShowing();
            if (customizeDenominationsAdapter == null) {
                customizeDenominationsAdapter = new CustomizeDenominationsAdapter(denominations, this);
                rvDenominations.setAdapter(customizeDenominationsAdapter);
            } else {
                customizeDenominationsAdapter.update(denominations);
            }
        });

        // tilDenomination is assigned when the add dialog is built, and this error comes from
        // addDenomination, which this activity calls only from that dialog's button, so the field
        // is set by the time it fires. The posted value itself is not read.
        customizationViewModel.getDenominationExistedErrorLiveData().observe(this,
                it -> tilDenomination.setError(getString(R.string.denomination_already_exist_error)));

        // Reached when a fetch finds no rows; the emitted value is not read.
        customizationViewModel.getNoDenominationFoundLiveData().observe(this, it -> {
            hideProgress();
            hideDenominationsList();
            showNoDenominationsFoundLabel();
        });

        customizationViewModel.fetchAllDenominations();
    }

    private void loadAd() {
        Utils.loadAdIntoAdView(findViewById(R.id.adView));
    }

    @Override
    public void onDeleteDenomination(final Denomination denomination, final int adapterPosition) {
        showRemoveDenominationWarningDialog(denomination, adapterPosition);
    }

    private void showRemoveDenominationWarningDialog(final Denomination denomination, final int adapterPosition) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.remove_denomination_warning);
        // Removing the row from the adapter first updates the screen at once, and may switch to
        // the empty label through onEmptyList; the database delete is queued afterwards.
        alertDialogBuilder.setPositiveButton(R.string.yes, (di, i) -> {
            di.dismiss();
            if (customizeDenominationsAdapter != null) {
                customizeDenominationsAdapter.removeItem(adapterPosition);
            }

            customizationViewModel.deleteDenomination(denomination);
        });

        alertDialogBuilder.setNegativeButton(R.string.no, (di, i) -> di.dismiss());

        alertDialogBuilder.create().show();
    }

    @Override
    public void onUpdateDenomination(Denomination denomination) {
        customizationViewModel.updateDenomination(denomination);
    }

    @Override
    public void onEmptyList() {
        hideDenominationsList();
        showNoDenominationsFoundLabel();
    }

    // region Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customize, menu);
        return true;
    }

    /**
     * Each call builds a new dialog, replacing the stored dialog and input-layout references that
     * the observers use.
     */
    public void actionAddDenomination(MenuItem item) {
        showAddDenominationDialog();
    }

    // endregion Menu

    // region AddDenomination

    private void showAddDenominationDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The root view is passed only so the inflated layout gets its layout params; attachToRoot
        // is false because the dialog hosts the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_denomination,
                findViewById(R.id.root), false);

        alertDialogBuilder.setView(dialogView);
        // Kept in a field so the duplicate-error observer can mark this dialog's input.
        tilDenomination = dialogView.findViewById(R.id.til_denomination);
        TextInputEditText etDenominationValue = dialogView.findViewById(R.id.et_denomination_value);
        SwitchCompat denominationEnablingSwitch = dialogView.findViewById(R.id.denomination_enabling_switch);

        etDenominationValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a shown duplicate error, so the error does not linger while a
                // new value is typed.
                tilDenomination.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                return;
            }
        });

        dialogView.findViewById(R.id.bt_add_denomination).setOnClickListener(v -> {
            Editable enteredValue = etDenominationValue.getText();
            // An empty field is ignored silently, and the dialog stays open.
            if (enteredValue == null || enteredValue.toString().isEmpty()) {
                return;
            }

            // The typed text serves as both label and value, so entering 20 yields label "20" and
            // value 20; the switch sets whether it starts enabled.
            final Denomination newDenomination = new Denomination(enteredValue.toString(),
                    Integer.parseInt(enteredValue.toString()), denominationEnablingSwitch.isChecked());
            // The dialog is not closed here: on a duplicate it stays open showing the error, and
            // on success the list observer closes it when the refetched list arrives.
            customizationViewModel.addDenomination(newDenomination);
        });

        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAddDenominationDialogIfShowing());

        addDenominationDialog = alertDialogBuilder.create();
        addDenominationDialog.show();
    }

    private void dismissAddDenominationDialogIfShowing() {
        // The dialog field stays null until the first add dialog is built, and the list observer
        // calls this on every emission.
        if (addDenominationDialog != null && addDenominationDialog.isShowing()) {
            addDenominationDialog.dismiss();
        }
    }

    // endregion AddDenomination

    // region Visibility

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showNoDenominationsFoundLabel() {
        tvNoDenominationsFound.setVisibility(View.VISIBLE);
    }

    private void hideNoDenominationsFoundLabel() {
        tvNoDenominationsFound.setVisibility(View.GONE);
    }

    private void showDenominationsList() {
        rvDenominations.setVisibility(View.VISIBLE);
    }

    private void hideDenominationsList() {
        rvDenominations.setVisibility(View.GONE);
    }

    // endregion Visibility
}
