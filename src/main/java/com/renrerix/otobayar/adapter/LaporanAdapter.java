/*
 * Paging and the trailing loading row come from LoadingListAdapter. This subclass supplies an
 * empty Datum for that row and the holder for real rows. Each holder finds its five views once
 * when made and fills them from the shared items list on every bind.
 */
package com.renrerix.otobayar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.model.LaporanModel;

import java.util.List;

/**
 * Sales of the report, page by page: product and customer, selling price and profit.
 */
public class LaporanAdapter extends LoadingListAdapter<LaporanModel.Datum> {

    public LaporanAdapter(Context context, List<LaporanModel.Datum> items) {
        super(items);
    }

    /**
     * addLoading appends this as the placeholder kept last while a page loads; all its fields stay
     * null.
     */
    @Override
    protected LaporanModel.Datum emptyItem() {
        return new LaporanModel.Datum();
    }

    @Override
    protected BaseViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_laporan, parent, false);
        return new BaseViewHolder(view) {
            final TextView date = view.findViewById(R.id.date);
            final TextView produk = view.findViewById(R.id.produk);
            final TextView status = view.findViewById(R.id.status);
            final TextView penjualan = view.findViewById(R.id.penjualan);
            final TextView keuntungan = view.findViewById(R.id.keuntungan);

            @Override
            public void onBind(int position) {
                super.onBind(position);
                // Reads the shared list at bind time; the loading row gets a different holder, so
                // this only sees real rows.
                LaporanModel.Datum item = items.get(position);
                date.setText(item.getDate());
                // Product and customer id are joined by one space, so "A" and "123" give "A 123".
                produk.setText(item.getProduct() + " " + item.getCustomer_id());
                status.setText(item.getStatus());
                penjualan.setText("Penjualan " + item.getSell_price());
                keuntungan.setText("Keuntungan " + item.getProfit());
            }

            // The row holds no state beyond its text, so there is nothing to reset.
            @Override
            public void clear() {
            }
        };
    }
}
