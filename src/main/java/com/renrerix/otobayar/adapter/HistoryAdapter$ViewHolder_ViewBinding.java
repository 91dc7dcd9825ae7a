/*
 * ButterKnife view binding for HistoryAdapter.ViewHolder: ButterKnife.bind(this, itemView) in that
 * holder finds this class by its name and runs its constructor, which fills each @BindView field
 * from the row view. unbind reverses it, nulling the same eight fields.
 */
package com.renrerix.otobayar.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  public HistoryAdapter.ViewHolder target;

  public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name goes into that error message.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.produk = Utils.findRequiredViewAsType(source, R.id.produk, "field 'produk'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.saldo_awal = Utils.findRequiredViewAsType(source, R.id.saldo_awal, "field 'saldo_awal'", TextView.class);
    target.saldo_akhir = Utils.findRequiredViewAsType(source, R.id.saldo_akhir, "field 'saldo_akhir'", TextView.class);
    target.space_status = Utils.findRequiredViewAsType(source, R.id.space_status, "field 'space_status'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than doing nothing, because target was cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
    target.produk = null;
    target.status = null;
    target.amount = null;
    target.saldo_awal = null;
    target.saldo_akhir = null;
    target.space_status = null;
    target.root = null;
  }
}
