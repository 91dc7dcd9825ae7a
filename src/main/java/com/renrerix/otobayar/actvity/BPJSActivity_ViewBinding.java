/*
 * Assigns each bound view field of a BPJSActivity by looking up its id under a root view, and sets
 * all those fields back to null on unbind. The lookup must succeed for every field, or binding
 * fails.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class BPJSActivity_ViewBinding implements Unbinder {
  public BPJSActivity target;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole activity
   * layout.
   */
  public BPJSActivity_ViewBinding(BPJSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BPJSActivity_ViewBinding(BPJSActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by id and casts it to the given class. The quoted
    // field name describes the failure when the view is missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.idPelanggan = Utils.findRequiredViewAsType(source, R.id.id_pelanggan, "field 'idPelanggan'", EditText.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.id_pelanggan_detail = Utils.findRequiredViewAsType(source, R.id.id_pelanggan_detail, "field 'id_pelanggan_detail'", TextView.class);
    target.nama_detail = Utils.findRequiredViewAsType(source, R.id.nama_detail, "field 'nama_detail'", TextView.class);
    target.periode = Utils.findRequiredViewAsType(source, R.id.periode, "field 'periode'", TextView.class);
    target.peserta = Utils.findRequiredViewAsType(source, R.id.peserta, "field 'peserta'", TextView.class);
    target.nominal_detail = Utils.findRequiredViewAsType(source, R.id.nominal_detail, "field 'nominal_detail'", TextView.class);
    target.admin_detail = Utils.findRequiredViewAsType(source, R.id.admin_detail, "field 'admin_detail'", TextView.class);
    target.total_detail = Utils.findRequiredViewAsType(source, R.id.total_detail, "field 'total_detail'", TextView.class);
    target.showTotal = Utils.findRequiredViewAsType(source, R.id.showTotal, "field 'showTotal'", LinearLayout.class);
    target.bayar = Utils.findRequiredViewAsType(source, R.id.bayar, "field 'bayar'", Button.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.cek = Utils.findRequiredViewAsType(source, R.id.cek, "field 'cek'", LinearLayout.class);
    target.showDetail = Utils.findRequiredViewAsType(source, R.id.showDetail, "field 'showDetail'", LinearLayout.class);
    target.showDetail1 = Utils.findRequiredViewAsType(source, R.id.showDetail1, "field 'showDetail1'", LinearLayout.class);
    target.scan_qrcode = Utils.findRequiredViewAsType(source, R.id.scan_qrcode, "field 'scan_qrcode'", ImageView.class);
    target.detailPeserta = Utils.findRequiredViewAsType(source, R.id.detailPeserta, "field 'detailPeserta'", RecyclerView.class);
  }

  /**
   * Can be called once. The target is cleared first, so a second call throws IllegalStateException
   * instead of clearing an already cleared activity.
   */
  @Override
  public void unbind() {
    BPJSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views. Code that uses these
    // fields after unbind sees null.
    target.toolbar = null;
    target.saldo = null;
    target.idPelanggan = null;
    target.total = null;
    target.id_pelanggan_detail = null;
    target.nama_detail = null;
    target.periode = null;
    target.peserta = null;
    target.nominal_detail = null;
    target.admin_detail = null;
    target.total_detail = null;
    target.showTotal = null;
    target.bayar = null;
    target.topup = null;
    target.cek = null;
    target.showDetail = null;
    target.showDetail1 = null;
    target.scan_qrcode = null;
    target.detailPeserta = null;
  }
}
