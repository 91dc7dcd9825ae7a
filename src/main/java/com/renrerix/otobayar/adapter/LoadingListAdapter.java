package com.renrerix.otobayar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.otobayar.R;

import java.util.List;

/**
 * A paged list that shows a loading row (item_loading) after its items while the next page loads.
 * The loading row is an empty item kept last; subclasses make the holders of the real rows.
 */
public abstract class LoadingListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    protected final List<T> items;
    private boolean isLoaderVisible = false;

    protected LoadingListAdapter(List<T> items) {
        this.items = items;
    }

    /** An empty item, which stands for the loading row. */
    protected abstract T emptyItem();

    protected abstract BaseViewHolder onCreateItemHolder(ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        return isLoaderVisible && position == items.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new BaseViewHolder(view) {
                @Override
                public void clear() {
                }
            };
        }
        return onCreateItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addLoading() {
        isLoaderVisible = true;
        items.add(emptyItem());
        notifyItemInserted(items.size() - 1);
    }

    /** Removes the last row, the loading row when it shows. */
    public void removeLoading() {
        isLoaderVisible = false;
        if (items.isEmpty()) return;
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
