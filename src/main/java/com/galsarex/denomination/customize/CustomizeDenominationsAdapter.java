/*
 * Binds denomination rows to a RecyclerView, striking through disabled values, with a visibility
 * switch and a delete icon per row. The adapter holds its own list, replaced wholesale by update
 * and shrunk by removeItem. Clicks are resolved to the current binding position and reported
 * through DenominationUpdateListener. A delete is only requested, leaving the listener to call
 * removeItem. A toggle changes the shared Denomination, reports it and schedules a rebind of the
 * row.
 */
package com.galsarex.denomination.customize;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galsarex.denomination.R;
import com.galsarex.denomination.Utils.Utils;
import com.galsarex.denomination.models.Denomination;

import java.util.ArrayList;
import java.util.List;

public class CustomizeDenominationsAdapter
        extends RecyclerView.Adapter<CustomizeDenominationsAdapter.CustomizeDenominationViewHolder> {

    interface DenominationUpdateListener {

        void onDeleteDenomination(final Denomination denomination, final int adapterPosition);

        void onUpdateDenomination(final Denomination denomination);

        void onEmptyList();
    }

    class CustomizeDenominationViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView tvDenominationValue;
        private final AppCompatTextView tvVisibilityStatus;
        private final SwitchCompat visibilitySwitch;

        public CustomizeDenominationViewHolder(View itemView) {
            super(itemView);

            tvDenominationValue = itemView.findViewById(R.id.tv_denomination_value);
            tvVisibilityStatus = itemView.findViewById(R.id.tv_visibility_status);
            visibilitySwitch = itemView.findViewById(R.id.visibility_switch);

            final AppCompatImageView ivDelete = itemView.findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(v-> {
                // getBindingAdapterPosition returns NO_POSITION for a row that was removed or
                // whose data set changed since the last layout, and such clicks are ignored.
                final int adapterPosition = getBindingAdapterPosition();
                if (isValidAdapterPosition(adapterPosition)) {
                    denominationUpdateListener.onDeleteDenomination(denominations.get(adapterPosition),
                            adapterPosition);
                }
            });

            visibilitySwitch.setOnCheckedChangeListener((button, isEnabled) -> {
                final int adapterPosition = getBindingAdapterPosition();
                Denomination denomination;
                if (isValidAdapterPosition(adapterPosition)) {
                    denomination = denominations.get(adapterPosition);

                    // setChecked in bind also fires this listener, and comparing against the
                    // stored flag turns that into a no-op. For example, binding a disabled
                    // denomination into a holder whose switch was on reports false against a
                    // stored false and does nothing.
                    if (isDenominationUpdated(isEnabled, denomination.isEnabled)) {
                        // Mutates the Denomination object shared with the list the host received,
                        // with no copy made before it is persisted.
                        denomination.isEnabled = isEnabled;
                        denominationUpdateListener.onUpdateDenomination(denomination);

                        // Refresh the row after a short delay.
                        postUpdate(() -> notifyItemChanged(adapterPosition));
                    }
                }
            });
        }

        private void postUpdate(final Runnable runnable) {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, 100);
        }

        public void bind(final Denomination denomination) {
            Utils.setUpDenominationLabel(tvDenominationValue, denomination.label, denomination.value);

            if (denomination.isEnabled) {
                // Clearing or setting only STRIKE_THRU_TEXT_FLAG keeps the other paint flags, and
                // a recycled holder may arrive in either state.
                tvDenominationValue.setPaintFlags(tvDenominationValue.getPaintFlags()
                        & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvDenominationValue.setPaintFlags(tvDenominationValue.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            visibilitySwitch.setChecked(denomination.isEnabled);
            tvVisibilityStatus.setText(denomination.isEnabled ? R.string.hide : R.string.show);
        }

        /**
         * Callers pass the switch's new state first and the stored flag second; true means they
         * differ.
         */
        private boolean isDenominationUpdated(final boolean isDenominationCurrentlyEnabled, final boolean isDenominationEnabled) {
            return isDenominationCurrentlyEnabled != isDenominationEnabled;
        }

        private boolean isValidAdapterPosition(final int adapterPosition) {
            return RecyclerView.NO_POSITION != adapterPosition;
        }

    }

    private final List<Denomination> denominations = new ArrayList<>();
    private final DenominationUpdateListener denominationUpdateListener;

    CustomizeDenominationsAdapter(final List<Denomination> denominations,
                                  DenominationUpdateListener denominationUpdateListener) {
        // Copies references into the adapter's own list, so removeItem never shrinks the caller's
        // list, though the Denomination objects are shared.
        this.denominations.addAll(denominations);
        this.denominationUpdateListener = denominationUpdateListener;
    }

    void update(final List<Denomination> updatedDenominations) {
        denominations.clear();
        denominations.addAll(updatedDenominations);
        notifyDataSetChanged();
    }

    void removeItem(final int position) {
        // Removes by index through the int overload, using the binding position captured when
        // delete was clicked.
        denominations.remove(position);
        notifyItemRemoved(position);

        // True only after the removal that empties the list, letting the host show its empty state
        // without a refetch.
        if (denominations.isEmpty()) {
            denominationUpdateListener.onEmptyList();
        }
    }

    @Override
    public CustomizeDenominationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomizeDenominationViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_denimation_edit_row,
                parent,
                false
        ));
    }

    @Override
    public void onBindViewHolder(CustomizeDenominationViewHolder holder, int position) {
        holder.bind(denominations.get(position));
    }

    @Override
    public int getItemCount() {
        return denominations.size();
    }
}
