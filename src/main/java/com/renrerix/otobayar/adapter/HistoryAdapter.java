/*
 * Pages a transaction history list with a loading row at its end. The caller adds rows with
 * addItems, and addLoading and removeLoading add and take away an empty HistoryDataItem
 * placeholder; while isLoaderVisible is true the last position is drawn with the loading layout.
 * Normal rows show date, product, amount, balances and a colored status, ask the server to update
 * any pending transaction, and open PreviewPrintActivity with the trxid when tapped.
 */
package com.renrerix.otobayar.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.actvity.PreviewPrintActivity;
import com.renrerix.otobayar.api.ApiClient;
import com.renrerix.otobayar.api.ApiInterface;
import com.renrerix.otobayar.model.HistoryDataItem;
import com.renrerix.otobayar.utils.SharedPref;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_LOADING = 0;
    /**
     * Must be true exactly while the placeholder is the last element; getItemViewType trusts it to
     * pick the loading layout.
     */
    public boolean isLoaderVisible = false;

    public Context context;
    /**
     * The caller's list itself, not a copy; every add, remove and clear here changes it.
     */
    public List<HistoryDataItem> mPostItems;

    public HistoryAdapter(Context ctx, List<HistoryDataItem> items) {
        mPostItems = items;
        context = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // Example: with 11 entries and the loader shown, position 10 is VIEW_TYPE_LOADING and
            // 0 to 9 are normal.
            return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mPostItems == null ? 0 : mPostItems.size();
    }

    /**
     * Appends and redraws every row; each visible pending row then sends its status request again.
     */
    public void addItems(List<HistoryDataItem> postItems) {
        mPostItems.addAll(postItems);
        notifyDataSetChanged();
    }

    /**
     * The placeholder has no data; it only fills the last position so the loading layout has a
     * slot.
     */
    public void addLoading() {
        isLoaderVisible = true;
        mPostItems.add(new HistoryDataItem());
        notifyItemInserted(mPostItems.size() - 1);
    }

    /**
     * Removes whatever is last as long as it is not null, so call it only after addLoading; on an
     * empty list get(-1) throws IndexOutOfBoundsException.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = mPostItems.size() - 1;
        HistoryDataItem item = getItem(position);
        if (item != null) {
            mPostItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        mPostItems.clear();
        notifyDataSetChanged();
    }

    public HistoryDataItem getItem(int position) {
        return mPostItems.get(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only the two constants, so the null default is not reached from
        // this adapter.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            default:
                return null;
        }
    }

    /**
     * Shows item_loading; it has nothing to fill, so onBind only records the position.
     */
    public class ProgressHolder extends BaseViewHolder {

        public ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void clear() {
        }
    }

    /**
     * Inner class so onBind can read mPostItems and call onUpdateStatus on the adapter.
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.produk)
        public TextView produk;
        @BindView(R.id.status)
        public TextView status;
        @BindView(R.id.amount)
        public TextView amount;
        @BindView(R.id.saldo_awal)
        public TextView saldo_awal;
        @BindView(R.id.saldo_akhir)
        public TextView saldo_akhir;
        @BindView(R.id.space_status)
        public LinearLayout space_status;
        @BindView(R.id.root)
        public RelativeLayout root;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void clear() {

        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // The placeholder slot is bound by ProgressHolder while isLoaderVisible is set, so
            // this reads a real item then.
            final HistoryDataItem item = mPostItems.get(position);

            // Appending an empty string turns null fields into the text null instead of throwing.
            date.setText(item.getDate()+"");
            produk.setText(item.getProduct()+"");
            amount.setText(item.getTotal()+"");
            saldo_awal.setText(item.getBeginning_balance()+"");
            saldo_akhir.setText(item.getEnding_balance()+"");

            try {
                // Only sukses, pending and gagal change the views; any other value, or a null
                // status whose NullPointerException is caught, leaves both as the holder's
                // previous row had them.
                if (item.getStatus().equals("sukses")) {
                    status.setText("Sukses");
                    space_status.setBackgroundResource(R.drawable.bg_status);
                } else if (item.getStatus().equals("pending")) {
                    status.setText("Pending");
                    space_status.setBackgroundResource(R.drawable.bg_status_yellow);
                } else if (item.getStatus().equals("gagal")) {
                    status.setText("Gagal");
                    space_status.setBackgroundResource(R.drawable.bg_status_red);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Outside the try; a row without a status asks nothing. Every bind of a pending row
            // sends a new request, so scrolling back repeats it.
            if ("pending".equals(item.getStatus())) {
                onUpdateStatus(SharedPref.getString("token"), item.getTrxid());
            }

            // A new listener on each bind captures this row's item, replacing the one from the
            // holder's earlier row.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), PreviewPrintActivity.class);
                    intent.putExtra("trxid", item.getTrxid());
                    view.getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Asks the server to refresh one transaction's status with the stored bearer token. The reply
     * is only logged and nothing in the adapter updates from it, so the row keeps its bound text.
     */
    private void onUpdateStatus(String token, String trxid) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer "+ token);

        Call<ResponseBody> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .getPulsaUpdateStatus(trxid, headers);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        Log.v("log",body);
                    } else {
                        String body = response.errorBody().string();
                        Log.v("log",body);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.v("log",e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Each failed request shows its own toast, so several pending rows offline give
                // several toasts.
                Toast.makeText(context, "Unable to retrieve data from server !", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
