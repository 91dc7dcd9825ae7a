/*
 * Binds the views of a VoucherTVActivity layout to the activity's public fields, and clears them
 * again on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any root it is given. Each field is looked up by resource id and cast
 * to its declared type. unbind() sets the same thirteen fields back to null.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class VoucherTVActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind() can reach the activity. It is set to null after unbinding, which marks this
   * binding as used up.
   */
  public VoucherTVActivity target;

  public VoucherTVActivity_ViewBinding(VoucherTVActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoucherTVActivity_ViewBinding(VoucherTVActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class,
    // and the message carries the quoted field text. The layout must therefore contain all
    // thirteen ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.idPelanggan = Utils.findRequiredViewAsType(source, R.id.id_pelanggan, "field 'idPelanggan'", EditText.class);
    target.nominal = Utils.findRequiredViewAsType(source, R.id.nominal, "field 'nominal'", RecyclerView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.showTotal = Utils.findRequiredViewAsType(source, R.id.showTotal, "field 'showTotal'", LinearLayout.class);
    target.bayar = Utils.findRequiredViewAsType(source, R.id.bayar, "field 'bayar'", Button.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.scan_qrcode = Utils.findRequiredViewAsType(source, R.id.scan_qrcode, "field 'scan_qrcode'", ImageView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", ImageView.class);
    target.klikPilihProvider = Utils.findRequiredViewAsType(source, R.id.klikPilihProvider, "field 'klikPilihProvider'", RelativeLayout.class);
    // The shimmer field is filled from the shimmer_view_container id, not from an id with its own
    // name.
    target.shimmer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    VoucherTVActivity target = this.target;
    // A second call throws instead of quietly succeeding, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be garbage collected while the activity object is still
    // alive. The activity must not use these fields after this point.
    target.toolbar = null;
    target.saldo = null;
    target.idPelanggan = null;
    target.nominal = null;
    target.label = null;
    target.total = null;
    target.showTotal = null;
    target.bayar = null;
    target.topup = null;
    target.scan_qrcode = null;
    target.contact = null;
    target.klikPilihProvider = null;
    target.shimmer = null;
  }
}
