/*
 * Shows a list of DetailBPJSKesModel records, one row per item, with nova, namacabang, nama and a
 * jumlah amount formatted as rupiah. The adapter reads straight from the list handed to its
 * constructor, and update appends to that same list and redraws every row.
 */
package com.renrerix.otobayar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.model.DetailBPJSKesModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class DetailBPJSKesAdapter extends RecyclerView.Adapter<DetailBPJSKesAdapter.ViewHolder> {

    public List<DetailBPJSKesModel> mObjects = new ArrayList<>();

    /**
     * The list is kept by reference, not copied, so update adds into the caller's own list and the
     * caller's changes show after a notify.
     */
    public DetailBPJSKesAdapter(List<DetailBPJSKesModel> items) {
        mObjects = items;
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    public void update(List<DetailBPJSKesModel> items) {
        mObjects.addAll(items);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nova, namacabang, nama, total;

        public ViewHolder(View v) {
            super(v);
            nova = (TextView) v.findViewById(R.id.nova);
            namacabang = (TextView) v.findViewById(R.id.namacabang);
            nama = (TextView) v.findViewById(R.id.nama);
            total = (TextView) v.findViewById(R.id.premi);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final DetailBPJSKesModel item = mObjects.get(i);

        // A fresh formatter is built on every bind. The currency pattern comes from the device's
        // default locale, but its symbols are swapped, so 150000 prints as Rp 150.000,00 under a
        // pattern such as ¤#,##0.00.
        DecimalFormat formatter = (DecimalFormat) DecimalFormat.getCurrencyInstance();
        DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

        formatRp.setCurrencySymbol("Rp ");
        formatRp.setMonetaryDecimalSeparator(',');
        formatRp.setGroupingSeparator('.');

        formatter.setDecimalFormatSymbols(formatRp);

        holder.nova.setText(": "+item.getNova());
        holder.namacabang.setText(": "+item.getNamacabang());
        holder.nama.setText(": "+item.getNama());
        // jumlah must be a numeric string; anything Double.parseDouble rejects throws
        // NumberFormatException out of the bind.
        holder.total.setText(": "+formatter.format(Double.parseDouble(item.getJumlah())));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detailbpjskes, parent, false);
        return new ViewHolder(v);
    }
}
