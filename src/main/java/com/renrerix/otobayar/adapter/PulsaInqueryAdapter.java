/*
 * Shows a list of pulsa inquiry offers as cards and lets the user pick one of them. Rows are bound
 * from mObjects. A tap stores the row's position in selectedPosition, redraws every row so only
 * that card gets the selected background, and sends a local "get-total" broadcast with the item's
 * code, title and price to any receiver listening for that action. reset and update empty or
 * extend the list and then refresh all rows.
 */
package com.renrerix.otobayar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.model.PulsaInqueryModel;

import java.util.ArrayList;
import java.util.List;

public class PulsaInqueryAdapter extends RecyclerView.Adapter<PulsaInqueryAdapter.ViewHolder>{
    public Context context;
    public List<PulsaInqueryModel> mObjects=new ArrayList<>();
    /**
     * -1 means no row is selected, so no card is highlighted until the first tap.
     */
    public int selectedPosition=-1;
    /**
     * The given list is kept by reference, replacing the empty initial list, so reset and update
     * also change the caller's list.
     */
    public PulsaInqueryAdapter(List<PulsaInqueryModel> objects, Context ctx) {
        this.mObjects = objects;
        this.context = ctx;
    }
    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    /**
     * Only the list is emptied; selectedPosition keeps its value, so a later update shows the
     * highlight on whatever row lands at that index.
     */
    public void reset() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so calling update twice with the same three items shows six
     * rows.
     */
    public void update(List<PulsaInqueryModel> objects){
        mObjects.addAll(objects);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i){
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pulsa_inquery,parent,false);
        return new ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i){
        final PulsaInqueryModel object=mObjects.get(i);
        // The empty-string prefix turns each getter result into text, so a null shows as "null"
        // and a number is never taken as a resource id by setText.
        holder.title.setText(""+object.getTitle());
        holder.description.setText(""+object.getDescription());
        holder.price.setText(""+object.getPrice());
        holder.poin.setText(""+object.getPoin());
        // Both branches are needed because row views are recycled: without clearing the
        // background, a reused view would keep the highlight of an earlier row.
        if(selectedPosition==i){
            holder.kanal.setBackground(context.getResources().getDrawable(R.drawable.bg_inquery_selected));
        }else{
            holder.kanal.setBackground(null);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed to this bind is stored, and notifyDataSetChanged then
                // rebinds every visible row, which clears the old highlight and draws the new one.
                selectedPosition=i;
                notifyDataSetChanged();
                // The extras carry the tapped item's code, title and price, and
                // LocalBroadcastManager delivers them only inside the app process.
                Intent i=new Intent("get-total");
                i.putExtra("kode",object.getCode());
                i.putExtra("produk",object.getTitle());
                i.putExtra("total",object.getPrice());
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        });
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CardView root;
        public TextView title;
        public TextView description;
        public TextView price;
        public TextView poin;
        public RelativeLayout kanal;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            root=(CardView)itemView.findViewById(R.id.root);
            title=(TextView)itemView.findViewById(R.id.title);
            description=(TextView)itemView.findViewById(R.id.description);
            price=(TextView)itemView.findViewById(R.id.price);
            poin=(TextView)itemView.findViewById(R.id.poin);
            kanal=(RelativeLayout)itemView.findViewById(R.id.kanal);
        }
    }
}
