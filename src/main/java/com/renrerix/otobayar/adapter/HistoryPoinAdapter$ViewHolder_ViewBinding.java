/*
 * ButterKnife view binding for HistoryPoinAdapter.ViewHolder, found by name when that holder calls
 * ButterKnife.bind: the constructor fills the five @BindView fields from the row and unbind nulls
 * them again.
 */
package com.renrerix.otobayar.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class HistoryPoinAdapter$ViewHolder_ViewBinding implements Unbinder {
  public HistoryPoinAdapter.ViewHolder target;

  public HistoryPoinAdapter$ViewHolder_ViewBinding(HistoryPoinAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A missing id or wrong view class throws, naming the quoted field in the message.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.produk = Utils.findRequiredViewAsType(source, R.id.produk, "field 'produk'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HistoryPoinAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.produk = null;
    target.status = null;
    target.amount = null;
    target.root = null;
  }
}
