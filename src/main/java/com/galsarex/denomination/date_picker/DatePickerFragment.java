/*
 * Shows a date picker dialog that starts on today's date and is capped at a maximum timestamp
 * given to the constructor, then passes the chosen date to a listener as epoch milliseconds. An
 * instance the system recreates through the no-argument constructor has no listener, so onCreate
 * dismisses it.
 */
package com.galsarex.denomination.date_picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Displays a date picker
 *
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String TAG = DatePickerFragment.class.getName();
    /**
     * Listener to notify date selection
     */
    public interface DateSelectionListener {

        /**
         * Notifies the selected date
         *
         * @param timeStamp Selected date
         */
        void onDateSelected(final long timeStamp);
    }

    /**
     * Epoch milliseconds handed to setMaxDate, so days after this moment cannot be picked.
     */
    private final long maxAllowedDate;
    private final DateSelectionListener dateSelectionListener;

    public DatePickerFragment(final long maxAllowedDate, final DateSelectionListener dateSelectionListener) {
        this.maxAllowedDate = maxAllowedDate;
        this.dateSelectionListener = dateSelectionListener;
    }

    /**
     * Used by the system to recreate the picker, as after a rotation. Such a picker has lost its
     * listener, so it closes at once.
     */
    public DatePickerFragment() {
        this(System.currentTimeMillis(), null);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dateSelectionListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The initial selection is always the current date, even when maxAllowedDate lies in the
        // past.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(maxAllowedDate);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        // Starts from now and replaces only year, month and day, so the current time of day
        // carries over: picking a date at 14:30 yields that date at 14:30. The picker's month is
        // zero-based, like Calendar.MONTH, so it is set unchanged.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        dateSelectionListener.onDateSelected(calendar.getTimeInMillis());
    }
}
