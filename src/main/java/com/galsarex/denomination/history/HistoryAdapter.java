/*
 * Binds cash count entries to list rows and turns taps on each row's edit, delete and share icons
 * into calls on a HistoryItemActions listener. The adapter keeps its own list, filled by copying
 * at construction and on each updateDataSet, so removals here leave the caller's list untouched.
 * Each click reads the row's adapter position at tap time, so the entry handed on is the one
 * currently shown at that row.
 */
package com.galsarex.denomination.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.galsarex.denomination.R;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.models.CashCountEntry;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private final List<CashCountEntry> listOfCashCountEntries = new ArrayList<>();
    private final HistoryItemActions historyItemActions;

    HistoryAdapter(final List<CashCountEntry> listOfCashCountEntries, final HistoryItemActions historyItemActions) {
        this.listOfCashCountEntries.addAll(listOfCashCountEntries);
        this.historyItemActions = historyItemActions;
    }

    void updateDataSet(final List<CashCountEntry> listOfCashCountEntries) {
        this.listOfCashCountEntries.clear();
        this.listOfCashCountEntries.addAll(listOfCashCountEntries);

        // Replaces every row at once with no per-item diff, so each visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * adapterPosition must lie between 0 and size minus one, or remove throws. For example, with
     * three rows, removing position 1 leaves two rows and moves the old row 2 up to position 1.
     * Removing the last remaining row triggers onEmptyList so the activity can show its no-records
     * label.
     */
    void removeItem(final int adapterPosition) {
        listOfCashCountEntries.remove(adapterPosition);
        // Notifying only the removed position lets the remaining rows move into place instead of
        // all being rebound.
        notifyItemRemoved(adapterPosition);

        if (listOfCashCountEntries.isEmpty()) {
            historyItemActions.onEmptyList();
        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is
        // passed only to supply layout params.
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cash_count_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final HistoryViewHolder holder, final int position) {
        holder.populateHistoryData(listOfCashCountEntries.get(position));
    }

    @Override
    public int getItemCount() {
        return listOfCashCountEntries.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView tvEntryNameValue;
        private final AppCompatTextView tvDateValue;
        private final AppCompatTextView tvTotalDenominationCountValue;
        private final AppCompatTextView tvTotalAmountValue;

        public HistoryViewHolder(@NonNull final View itemView) {
            super(itemView);

            tvEntryNameValue = itemView.findViewById(R.id.tv_entry_name_value);
            tvDateValue = itemView.findViewById(R.id.tv_date_value);
            tvTotalDenominationCountValue = itemView.findViewById(R.id.tv_total_denomination_count_value);
            tvTotalAmountValue = itemView.findViewById(R.id.tv_total_amount_value);

            final AppCompatImageView ivEdit = itemView.findViewById(R.id.iv_edit);
            final AppCompatImageView ivDeleteHistory = itemView.findViewById(R.id.iv_delete);
            final AppCompatImageView ivShareHistory = itemView.findViewById(R.id.iv_share);

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // getAdapterPosition returns NO_POSITION (-1) while a row is being removed or
                    // a layout is pending. Such taps are ignored rather than indexing the list
                    // with -1.
                    final int adapterPosition = getAdapterPosition();
                    if (RecyclerView.NO_POSITION != adapterPosition) {
                        historyItemActions.onEditHistoryEntry(listOfCashCountEntries.get(adapterPosition).id);
                    }
                }
            });

            ivDeleteHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final int adapterPosition = getAdapterPosition();
                    if (RecyclerView.NO_POSITION != adapterPosition) {
                        // The position travels with the entry so the activity can remove this
                        // exact row after the user confirms.
                        historyItemActions.onDeleteHistoryEntry(listOfCashCountEntries.get(adapterPosition), adapterPosition);
                    }
                }
            });

            ivShareHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final int adapterPosition = getAdapterPosition();
                    if (RecyclerView.NO_POSITION != adapterPosition) {
                        historyItemActions.onShareHistoryEntry(listOfCashCountEntries.get(adapterPosition));
                    }
                }
            });
        }

        void populateHistoryData(final CashCountEntry cashCountEntry) {
            tvEntryNameValue.setText(cashCountEntry.entryName);
            // The stored timestamp is formatted with the shared date-time pattern, and the amount
            // is formatted through Utils.
            tvDateValue.setText(Utils.getStringTimestamp(cashCountEntry.timeStamp, Utils.DATE_TIME_FORMAT));
            tvTotalDenominationCountValue.setText(String.valueOf(cashCountEntry.totalDenominationCount));
            Utils.setFormattedAmountTextToView(tvTotalAmountValue, cashCountEntry.totalAmount);
        }
    }

    /**
     * The host activity implements this. onEmptyList is the one callback the adapter raises by
     * itself, from removeItem, and not from a tap.
     */
    interface HistoryItemActions {

        void onEditHistoryEntry(final long cashCountEntryId);

        void onDeleteHistoryEntry(final CashCountEntry historyItem, final int adapterPosition);

        void onShareHistoryEntry(final CashCountEntry historyItem);

        void onEmptyList();

    }
}
