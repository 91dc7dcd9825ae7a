/*
 * Binds each of the activity's seventeen view fields to the view with the matching id, and clears
 * them again. ButterKnife.bind(this) in the activity's onCreate creates it through the
 * one-argument constructor, which searches the window's decor view. The two-argument constructor
 * does the same lookups under any given root. unbind nulls target before the fields, so a second
 * call finds it null and throws.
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

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class TVKabelActivity_ViewBinding implements Unbinder {
  public TVKabelActivity target;

  public TVKabelActivity_ViewBinding(TVKabelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TVKabelActivity_ViewBinding(TVKabelActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field when the view is missing or has
    // another type, so a layout lacking one of these ids cannot bind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.idPelanggan = Utils.findRequiredViewAsType(source, R.id.id_pelanggan, "field 'idPelanggan'", EditText.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.id_pelanggan_detail = Utils.findRequiredViewAsType(source, R.id.id_pelanggan_detail, "field 'id_pelanggan_detail'", TextView.class);
    target.nama_detail = Utils.findRequiredViewAsType(source, R.id.nama_detail, "field 'nama_detail'", TextView.class);
    target.periode = Utils.findRequiredViewAsType(source, R.id.periode, "field 'periode'", TextView.class);
    target.nominal_detail = Utils.findRequiredViewAsType(source, R.id.nominal_detail, "field 'nominal_detail'", TextView.class);
    target.admin_detail = Utils.findRequiredViewAsType(source, R.id.admin_detail, "field 'admin_detail'", TextView.class);
    target.total_detail = Utils.findRequiredViewAsType(source, R.id.total_detail, "field 'total_detail'", TextView.class);
    target.showTotal = Utils.findRequiredViewAsType(source, R.id.showTotal, "field 'showTotal'", LinearLayout.class);
    target.bayar = Utils.findRequiredViewAsType(source, R.id.bayar, "field 'bayar'", Button.class);
    target.klikPilihProvider = Utils.findRequiredViewAsType(source, R.id.klikPilihProvider, "field 'klikPilihProvider'", RelativeLayout.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.cek = Utils.findRequiredViewAsType(source, R.id.cek, "field 'cek'", LinearLayout.class);
    target.showDetail = Utils.findRequiredViewAsType(source, R.id.showDetail, "field 'showDetail'", LinearLayout.class);
    target.scan_qrcode = Utils.findRequiredViewAsType(source, R.id.scan_qrcode, "field 'scan_qrcode'", ImageView.class);
  }

  @Override
  public void unbind() {
    TVKabelActivity target = this.target;
    // Guards against a second unbind, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.saldo = null;
    target.idPelanggan = null;
    target.total = null;
    target.id_pelanggan_detail = null;
    target.nama_detail = null;
    target.periode = null;
    target.nominal_detail = null;
    target.admin_detail = null;
    target.total_detail = null;
    target.showTotal = null;
    target.bayar = null;
    target.klikPilihProvider = null;
    target.topup = null;
    target.cek = null;
    target.showDetail = null;
    target.scan_qrcode = null;
  }
}
