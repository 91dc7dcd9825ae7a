/*
 * The adapter keeps the caller's list by reference and reads it on every bind, so changes to that
 * list show only after the caller notifies the adapter. Each row inflates item_history_topup, and
 * its holder looks up the four text views once. Binding fills them from the item at that position
 * and sets a click that starts DetailTopupActivity with the item's external_id.
 */
package com.renrerix.otobayar.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.actvity.DetailTopupActivity;
import com.renrerix.otobayar.model.HistoryTopupModel;

import java.util.List;

/**
 * The member's top-ups: method, pay code, amount, status and deadline. A row opens its details.
 */
public class HistoryTopupAdapter extends RecyclerView.Adapter<HistoryTopupAdapter.ViewHolder> {

    /**
     * The caller's list itself; nothing in this adapter adds to or removes from it.
     */
    private final List<HistoryTopupModel> items;

    public HistoryTopupAdapter(List<HistoryTopupModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_topup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryTopupModel item = items.get(position);
        // Code and account number are joined by one space, so "X" and "123" show as "X 123"; a
        // null part shows as "null".
        holder.pembayaran.setText(item.getCode() + " " + item.getAccount_number());
        holder.jumlah.setText(item.getAmount());
        holder.status.setText(item.getStatus());
        holder.expired.setText(item.getExpired());
        // The listener is set again on each bind, so a recycled holder opens the row it now shows,
        // not the one it held before.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), DetailTopupActivity.class);
            // The details screen gets only this id, none of the other fields.
            intent.putExtra("external_id", item.getExternal_id());
            view.getContext().startActivity(intent);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView pembayaran;
        final TextView jumlah;
        final TextView status;
        final TextView expired;

        ViewHolder(View itemView) {
            super(itemView);
            pembayaran = itemView.findViewById(R.id.pembayaran);
            jumlah = itemView.findViewById(R.id.jumlah);
            status = itemView.findViewById(R.id.status);
            expired = itemView.findViewById(R.id.expired);
        }
    }
}
