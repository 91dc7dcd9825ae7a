/*
 * Base row holder for the paged history lists: onBind records the adapter position in
 * mCurrentPosition, then calls the subclass's clear hook before subclasses fill views.
 */
package com.renrerix.otobayar.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void clear();

    public void onBind(int position) {
        mCurrentPosition = position;
        clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }
}
