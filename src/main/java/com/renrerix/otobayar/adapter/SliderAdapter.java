/*
 * Binds slide images into a RecyclerView, loading each image with Glide and opening the slide's
 * link in another app when it is tapped. ViewHolder is an inner class, so it can reach the
 * adapter's items and context. Its runnable grows that shared list and asks the adapter to redraw.
 */
package com.renrerix.otobayar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrerix.otobayar.R;
import com.renrerix.otobayar.model.SliderItem;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.ViewHolder> {

    public List<SliderItem> items;
    public Context context;

    public SliderAdapter(Context ctx, List<SliderItem> sliderItems) {
        this.items = sliderItems;
        this.context=ctx;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder sets both the image and the click listener in one call, replacing any
        // listener left from the row it showed before.
        holder.setItemData(items.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageSlide);
        }

        public void setItemData(SliderItem item){
            Glide.with(context).load(item.getImage()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A link of "0" means the slide has no target
                    if(!item.getLink().equals("0")){
                        // ACTION_VIEW with the parsed link lets the system pick an app that can
                        // open it, such as a browser for a web address.
                        Intent i=new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(item.getLink()));
                        context.startActivity(i);
                    }
                }
            });
        }

        public Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Adding the list to itself doubles it: three slides become six, then twelve on
                // the next run, and each copy keeps the same order.
                items.addAll(items);
                notifyDataSetChanged();
            }
        };
    }
}
