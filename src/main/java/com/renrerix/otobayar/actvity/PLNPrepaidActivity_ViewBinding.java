/*
 * Looks up each view that PLNPrepaidActivity binds by its id under a root view and stores it in
 * the matching public field of the activity, stopping with an exception when a view is missing or
 * has another type. unbind drops the activity reference and sets each of those fields back to
 * null, and can be called only once.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class PLNPrepaidActivity_ViewBinding implements Unbinder {
  public PLNPrepaidActivity target;

  @UiThread
  public PLNPrepaidActivity_ViewBinding(PLNPrepaidActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PLNPrepaidActivity_ViewBinding(PLNPrepaidActivity target, View source) {
    // The target is stored first so unbind can later find the fields to clear.
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // field text is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.idPelanggan = Utils.findRequiredViewAsType(source, R.id.id_pelanggan, "field 'idPelanggan'", EditText.class);
    target.nominal = Utils.findRequiredViewAsType(source, R.id.nominal, "field 'nominal'", RecyclerView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.id_pelanggan_detail = Utils.findRequiredViewAsType(source, R.id.id_pelanggan_detail, "field 'id_pelanggan_detail'", TextView.class);
    target.nama_detail = Utils.findRequiredViewAsType(source, R.id.nama_detail, "field 'nama_detail'", TextView.class);
    target.tarifdaya_detail = Utils.findRequiredViewAsType(source, R.id.tarifdaya_detail, "field 'tarifdaya_detail'", TextView.class);
    target.nominal_detail = Utils.findRequiredViewAsType(source, R.id.nominal_detail, "field 'nominal_detail'", TextView.class);
    target.admin_detail = Utils.findRequiredViewAsType(source, R.id.admin_detail, "field 'admin_detail'", TextView.class);
    target.showTotal = Utils.findRequiredViewAsType(source, R.id.showTotal, "field 'showTotal'", LinearLayout.class);
    target.bayar = Utils.findRequiredViewAsType(source, R.id.bayar, "field 'bayar'", Button.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.cek = Utils.findRequiredViewAsType(source, R.id.cek, "field 'cek'", LinearLayout.class);
    target.showDetail = Utils.findRequiredViewAsType(source, R.id.showDetail, "field 'showDetail'", LinearLayout.class);
    target.scan_qrcode = Utils.findRequiredViewAsType(source, R.id.scan_qrcode, "field 'scan_qrcode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PLNPrepaidActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means the binding no longer holds the activity even if the
    // assignments below are interrupted.
    this.target = null;

    // Once these are null, any callback still running in the activity that touches a bound view
    // gets a NullPointerException.
    target.toolbar = null;
    target.saldo = null;
    target.idPelanggan = null;
    target.nominal = null;
    target.label = null;
    target.total = null;
    target.id_pelanggan_detail = null;
    target.nama_detail = null;
    target.tarifdaya_detail = null;
    target.nominal_detail = null;
    target.admin_detail = null;
    target.showTotal = null;
    target.bayar = null;
    target.topup = null;
    target.cek = null;
    target.showDetail = null;
    target.scan_qrcode = null;
  }
}
