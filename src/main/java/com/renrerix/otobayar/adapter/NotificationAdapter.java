/*
 * The caller's list is held by reference, and clear empties that same list before redrawing. Each
 * bind sets title, content and date from the item at that position and picks bold or normal weight
 * from isRead. It also sets a click that passes id, title, content and action as extras to
 * DetailNotificationActivity. The read flag is never changed here, so a row stays bold until the
 * list is rebuilt with new items.
 */
package com.renrerix.otobayar.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.actvity.DetailNotificationActivity;
import com.renrerix.otobayar.model.NotificationModel;

import java.util.List;

/**
 * The member's notifications, unread ones in bold. A row opens the notification with its id,
 * title, content and action.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private final List<NotificationModel> items;

    public NotificationAdapter(List<NotificationModel> items) {
        this.items = items;
    }

    /**
     * Empties the shared list itself, so the caller's reference is emptied as well;
     * notifyDataSetChanged then redraws every row.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationModel item = items.get(position);
        holder.title.setText(item.getTitle());
        // Weight is set on every bind in both directions, so a recycled holder that was bold does
        // not stay bold for a read item.
        holder.title.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.content.setText(item.getContent());
        holder.date.setText(item.getCreated_at());
        // Set again on each bind so a recycled holder opens the notification it now shows.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(view.getContext(), DetailNotificationActivity.class);
            // Only id, title, content and action travel to the next screen; created_at and the
            // read flag are not passed.
            intent.putExtra("id", item.getId());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("content", item.getContent());
            intent.putExtra("action", item.getAction());
            view.getContext().startActivity(intent);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }
}
