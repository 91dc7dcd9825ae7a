/*
 * Wires the view fields of a PLNPostpaidActivity to views in its layout and later clears them
 * again. Each view is looked up by resource id and cast to the field's declared widget type. A
 * binding is created after the activity's content view exists, searching either the activity's
 * whole window or a given root view. unbind may then be called only once; afterwards every bound
 * field is null and the binding no longer references the activity.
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

public class PLNPostpaidActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  public PLNPostpaidActivity target;

  public PLNPostpaidActivity_ViewBinding(PLNPostpaidActivity target) {
    // Searches from the window's decor view so the lookups cover the whole activity layout. The
    // content view must already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. ButterKnife's findRequiredViewAsType throws
   * IllegalStateException naming the field if the id is absent under source or the view is not of
   * the given class. A layout change that drops or retypes one of these views therefore fails at
   * bind time rather than later.
   */
  public PLNPostpaidActivity_ViewBinding(PLNPostpaidActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.idPelanggan = Utils.findRequiredViewAsType(source, R.id.id_pelanggan, "field 'idPelanggan'", EditText.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.id_pelanggan_detail = Utils.findRequiredViewAsType(source, R.id.id_pelanggan_detail, "field 'id_pelanggan_detail'", TextView.class);
    target.nama_detail = Utils.findRequiredViewAsType(source, R.id.nama_detail, "field 'nama_detail'", TextView.class);
    target.tarifdaya_detail = Utils.findRequiredViewAsType(source, R.id.tarifdaya_detail, "field 'tarifdaya_detail'", TextView.class);
    target.nominal_detail = Utils.findRequiredViewAsType(source, R.id.nominal_detail, "field 'nominal_detail'", TextView.class);
    target.admin_detail = Utils.findRequiredViewAsType(source, R.id.admin_detail, "field 'admin_detail'", TextView.class);
    target.periode = Utils.findRequiredViewAsType(source, R.id.periode, "field 'periode'", TextView.class);
    target.lembar_detail = Utils.findRequiredViewAsType(source, R.id.lembar_detail, "field 'lembar_detail'", TextView.class);
    target.total_detail = Utils.findRequiredViewAsType(source, R.id.total_detail, "field 'total_detail'", TextView.class);
    target.showTotal = Utils.findRequiredViewAsType(source, R.id.showTotal, "field 'showTotal'", LinearLayout.class);
    target.showTarif = Utils.findRequiredViewAsType(source, R.id.showTarif, "field 'showTarif'", LinearLayout.class);
    target.showLembar = Utils.findRequiredViewAsType(source, R.id.showLembar, "field 'showLembar'", LinearLayout.class);
    target.jenis_trx = Utils.findRequiredViewAsType(source, R.id.jenis_trx, "field 'jenis_trx'", TextView.class);
    // The field tgl_daftar is bound to the view with id tanggal, not to an id matching its own
    // name.
    target.tgl_daftar = Utils.findRequiredViewAsType(source, R.id.tanggal, "field 'tgl_daftar'", TextView.class);
    target.bayar = Utils.findRequiredViewAsType(source, R.id.bayar, "field 'bayar'", Button.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.cek = Utils.findRequiredViewAsType(source, R.id.cek, "field 'cek'", LinearLayout.class);
    target.showDetail = Utils.findRequiredViewAsType(source, R.id.showDetail, "field 'showDetail'", LinearLayout.class);
    target.scan_qrcode = Utils.findRequiredViewAsType(source, R.id.scan_qrcode, "field 'scan_qrcode'", ImageView.class);
    target.klikPilihProvider = Utils.findRequiredViewAsType(source, R.id.klikPilihProvider, "field 'klikPilihProvider'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PLNPostpaidActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding drops its own reference to the activity first.
    this.target = null;

    // After these assignments, activity code that reads any of these fields gets null rather than
    // a view from the old layout.
    target.toolbar = null;
    target.saldo = null;
    target.idPelanggan = null;
    target.total = null;
    target.id_pelanggan_detail = null;
    target.nama_detail = null;
    target.tarifdaya_detail = null;
    target.nominal_detail = null;
    target.admin_detail = null;
    target.periode = null;
    target.lembar_detail = null;
    target.total_detail = null;
    target.showTotal = null;
    target.showTarif = null;
    target.showLembar = null;
    target.jenis_trx = null;
    target.tgl_daftar = null;
    target.bayar = null;
    target.topup = null;
    target.cek = null;
    target.showDetail = null;
    target.scan_qrcode = null;
    target.klikPilihProvider = null;
  }
}
