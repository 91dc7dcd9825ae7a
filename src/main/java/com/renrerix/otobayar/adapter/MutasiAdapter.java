/*
 * Paging and the trailing loading row come from LoadingListAdapter. This subclass supplies an
 * empty Datum for that row and the holder for real rows. Each holder finds its four views once
 * and, on every bind, sets text and the amount's color from the item at that position.
 */
package com.renrerix.otobayar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.model.MutasiModel;

import java.util.List;

/**
 * Balance mutations, page by page: credits in green, debits in red, with the balance after each.
 */
public class MutasiAdapter extends LoadingListAdapter<MutasiModel.Datum> {

    /**
     * Kept to resolve the green and red color resources when a row is bound.
     */
    private final Context context;

    public MutasiAdapter(Context context, List<MutasiModel.Datum> items) {
        super(items);
        this.context = context;
    }

    /**
     * addLoading appends this as the placeholder kept last while a page loads; its fields stay
     * null.
     */
    @Override
    protected MutasiModel.Datum emptyItem() {
        return new MutasiModel.Datum();
    }

    @Override
    protected BaseViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mutasi, parent, false);
        return new BaseViewHolder(view) {
            final TextView date = view.findViewById(R.id.date);
            final TextView description = view.findViewById(R.id.description);
            final TextView amount = view.findViewById(R.id.amount);
            final TextView balance = view.findViewById(R.id.balance);

            @Override
            public void onBind(int position) {
                super.onBind(position);
                MutasiModel.Datum item = items.get(position);
                date.setText(item.getDate());
                description.setText(item.getDescription());
                // Sign and amount are joined by one space, so "+" and "10.000" show as "+ 10.000".
                amount.setText(item.getSign() + " " + item.getAmount());
                // Only a sign exactly "+" turns green; "-", any other value or null gives red, and
                // calling equals on the literal keeps a null sign from throwing.
                amount.setTextColor(ContextCompat.getColor(context, "+".equals(item.getSign()) ? R.color.green_500 : R.color.red_500));
                // The balance after this mutation, with a fixed label in front.
                balance.setText("Saldo " + item.getBalance());
            }

            @Override
            public void clear() {
            }
        };
    }
}
