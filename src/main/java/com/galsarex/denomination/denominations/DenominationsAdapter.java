/*
 * Displays the working denomination counts as a list led by a header row, with an editable count
 * and a computed amount on each denomination row. Rows read the shared entries passed to setData.
 * A TextWatcher reports each changed count to the listener, writes it to the row's entry, and
 * rebinds the row shortly after. Position 0 is always the header, so every data lookup subtracts
 * one from the adapter position.
 */
package com.galsarex.denomination.denominations;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galsarex.denomination.R;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.dto.DenominationCountWithValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DenominationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the entries themselves, so the count objects are shared with whoever supplied the set.
     */
    private final List<Map.Entry<String, DenominationCountWithValue>> denominations;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_DENOMINATION = 2;
    private final DenominationUpdateListener denominationUpdateListener;

    public DenominationsAdapter(final DenominationUpdateListener denominationUpdateListener) {
        this.denominations = new ArrayList<>();
        this.denominationUpdateListener = denominationUpdateListener;
    }

    /**
     * A non-empty set replaces the current rows, and the whole list is then rebound.
     */
    public void setData(final Set<Map.Entry<String, DenominationCountWithValue>> denominations) {
        if (!denominations.isEmpty()) {
            this.denominations.clear();
        }
        this.denominations.addAll(denominations);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VIEW_TYPE_HEADER == viewType ?
                new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_denomination_header, parent, false)) :
                new DenominationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_denomination_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DenominationHolder) {
            // Offset by one for the header row
            ((DenominationHolder)holder).bind(denominations.get(position - 1));
        }
    }

    /**
     * One more than the data size for the header, so the header shows even with no denominations.
     */
    @Override
    public int getItemCount() {
        return denominations.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0 == position ? VIEW_TYPE_HEADER : VIEW_TYPE_DENOMINATION;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Listeners are attached once when the holder is created, and later binds reuse them. The
     * watcher therefore reads the holder's current position each time instead of a position
     * captured at creation.
     */
    private class DenominationHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView tvDenominationValue;
        private final AppCompatEditText etCountValue;
        private final AppCompatTextView tvAmountValue;
        /**
         * Tapping the label or amount text hides the keyboard.
         */
        private final View.OnClickListener genericViewClickListener = view -> Utils.hideKeyboard(view);

        public DenominationHolder(@NonNull View itemView) {
            super(itemView);
            tvDenominationValue = itemView.findViewById(R.id.tv_denomination_value);
            etCountValue = itemView.findViewById(R.id.et_count_value);
            tvAmountValue = itemView.findViewById(R.id.tv_amount_value);
            setUpListeners();
        }

        private void setUpListeners() {
            tvDenominationValue.setOnClickListener(genericViewClickListener);
            tvAmountValue.setOnClickListener(genericViewClickListener);
            etCountValue.addTextChangedListener(new DenominationCountWatcher(etCountValue));
            etCountValue.setOnEditorActionListener((v, actionId, event) -> {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Passes the raw adapter position, which includes the header offset.
                    denominationUpdateListener.onDoneClick(getBindingAdapterPosition());
                    return true;
                }
                return false;
            });
        }

        /**
         * setText fires the count watcher, but the text is made from the stored count, so parsing
         * it gives the same value and no update is reported. For example, -1 shows as empty, which
         * parses back to -1. The cursor is then moved to the end of the text.
         */
        public void bind(final Map.Entry<String, DenominationCountWithValue> denomination) {
            Utils.setUpDenominationLabel(tvDenominationValue, denomination.getKey(), denomination.getValue().getValue());
            etCountValue.setText(getDenominationText(denomination.getValue().getCount()));
            final Editable currentCount = etCountValue.getText();
            etCountValue.setSelection(null != currentCount ? currentCount.length() : 0);
            Utils.setFormattedAmountTextToView(tvAmountValue, getTotalDenominationAmount(denomination.getValue()));
        }

        /**
         * Negative counts, the blank marker, show as empty text.
         */
        private String getDenominationText(final int value) {
            return 0 > value ? "" : String.valueOf(value);
        }

        private int getDenominationMultiplier(int denominationCount) {
            return Math.max(0, denominationCount);
        }

        /**
         * Casting to long before multiplying keeps large value and count products from overflowing
         * int; blank counts give an amount of 0.
         */
        private long getTotalDenominationAmount(final DenominationCountWithValue denominationCountWithValue) {
            return (long) denominationCountWithValue.getValue() * getDenominationMultiplier(denominationCountWithValue.getCount());
        }

        private class DenominationCountWatcher implements TextWatcher {
            private final EditText denominationCountInput;

            DenominationCountWatcher(final EditText denominationCountInput) {
                this.denominationCountInput = denominationCountInput;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Positions of 0 or less are skipped: 0 is the header, and a negative value means
                // the holder is not bound to a row.
                final int currentPosition = getBindingAdapterPosition();
                if (0 < currentPosition) {
                    final String denominationLabel = denominations.get(currentPosition - 1).getKey();
                    final int previousDenominationCountValue = denominations.get(currentPosition - 1).getValue().getCount();
                    final int updatedDenominationCountValue = getDenominationValue(denominationCountInput.getText());
                    // Reports only real changes, so rebinding the row with its stored count does
                    // not loop back into another update.
                    if (isPreviousCountDifferentFromCurrentCount(previousDenominationCountValue, updatedDenominationCountValue)) {
                        denominationUpdateListener.onDenominationCountUpdated(denominationLabel, updatedDenominationCountValue);
                        updateDenominationItemAtPosition(currentPosition, updatedDenominationCountValue);
                    }
                }
            }

            private boolean isPreviousCountDifferentFromCurrentCount(final int previousDenominationCountValue, final int updatedDenominationCountValue) {
                return previousDenominationCountValue != updatedDenominationCountValue;
            }

        }

        /**
         * The entry is updated at once, but the row is rebound 100 ms later on the main thread.
         * Rebinding resets the text and cursor and recomputes the amount column from the new
         * count.
         */
        private void updateDenominationItemAtPosition(final int adapterPosition, final int updatedDenominationCountValue) {
            denominations.get(adapterPosition - 1).getValue().setCount(updatedDenominationCountValue);
            new Handler(Looper.getMainLooper()).postDelayed(() -> notifyItemChanged(adapterPosition), 100);
        }

        // Empty input maps to -1, meaning no count entered
        private int getDenominationValue(final Editable countText) {
            return null != countText && !countText.toString().isEmpty() ? Integer.parseInt(countText.toString()) : -1;
        }
    }

    /**
     * Count changes give the denomination label and the new count, with -1 for an empty field; a
     * done action gives the adapter position.
     */
    interface DenominationUpdateListener {
        void onDenominationCountUpdated(final String denominationLabel, final int denominationCount);
        void onDoneClick(final int adapterPosition);
    }
}
