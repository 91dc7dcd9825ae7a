/*
 * Pages a points history list the same way as the transaction history: addLoading appends an empty
 * HistoryPoinDataItem drawn with the loading layout while isLoaderVisible is set, and
 * removeLoading takes the last element off again. Normal rows show the date, type, info text and a
 * signed point amount colored by its sign. Rows set no click listener and send no requests.
 */
package com.renrerix.otobayar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.model.HistoryPoinDataItem;

import java.util.List;

public class HistoryPoinAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_LOADING = 0;
    public boolean isLoaderVisible = false;

    public Context context;
    /**
     * Held by reference; every add, remove and clear here changes the caller's list.
     */
    public List<HistoryPoinDataItem> mPostItems;

    public HistoryPoinAdapter(Context ctx, List<HistoryPoinDataItem> items) {
        mPostItems = items;
        context = ctx;
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // With 21 entries and the loader shown, only position 20 gets VIEW_TYPE_LOADING.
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
     * Appends to the caller's list and redraws every row.
     */
    public void addItems(List<HistoryPoinDataItem> postItems) {
        mPostItems.addAll(postItems);
        notifyDataSetChanged();
    }

    public void addLoading() {
        isLoaderVisible = true;
        mPostItems.add(new HistoryPoinDataItem());
        notifyItemInserted(mPostItems.size() - 1);
    }

    /**
     * Removes the last element whatever it holds if it is non-null, so it belongs after
     * addLoading; an empty list makes get(-1) throw.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = mPostItems.size() - 1;
        HistoryPoinDataItem item = getItem(position);
        if (item != null) {
            mPostItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        mPostItems.clear();
        notifyDataSetChanged();
    }

    public HistoryPoinDataItem getItem(int position) {
        return mPostItems.get(position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two constants come from getItemViewType, so the null default is not reached.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_point, parent, false));
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            default:
                return null;
        }
    }

    public class ProgressHolder extends BaseViewHolder {

        public ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void clear() {
        }
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.produk)
        public TextView produk;
        @BindView(R.id.status)
        public TextView status;
        @BindView(R.id.amount)
        public TextView amount;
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
            final HistoryPoinDataItem item = mPostItems.get(position);

            date.setText(item.getDate()+"");
            // type is set as is, so a null shows as empty text rather than the word null, unlike
            // the fields that append an empty string.
            produk.setText(item.getType());
            status.setText(item.getInfo()+"");

            try {
                // Example: sign + and poin 50 gives +50 Poin in green_500; any other sign, such as
                // -, keeps the same text form but uses red_500. A null sign throws
                // NullPointerException, caught below, leaving amount as previously bound.
                if (item.getSign().equals("+")) {
                    amount.setText(item.getSign()+item.getPoin()+" Poin");
                    amount.setTextColor(context.getResources().getColor(R.color.green_500));
                } else {
                    amount.setText(item.getSign()+item.getPoin()+" Poin");
                    amount.setTextColor(context.getResources().getColor(R.color.red_500));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
