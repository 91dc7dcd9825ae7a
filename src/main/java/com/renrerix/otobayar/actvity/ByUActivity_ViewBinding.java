/*
 * ButterKnife binding for ByUActivity. The constructor looks up each of the twelve @BindView ids
 * in the given root view and assigns the view to its public field, failing if a view is missing or
 * has another type. unbind clears all twelve fields again.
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
import com.facebook.shimmer.ShimmerFrameLayout;

public class ByUActivity_ViewBinding implements Unbinder {
  public ByUActivity target;

  /**
   * Activity form: it binds against the window's decor view, so setContentView must already have
   * run.
   */
  public ByUActivity_ViewBinding(ByUActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup passes a description such as "field 'toolbar'", which appears in the error when
   * the id is missing from source or the view has the wrong type.
   */
  public ByUActivity_ViewBinding(ByUActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.idPelanggan = Utils.findRequiredViewAsType(source, R.id.id_pelanggan, "field 'idPelanggan'", EditText.class);
    target.nominal = Utils.findRequiredViewAsType(source, R.id.nominal, "field 'nominal'", RecyclerView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.showTotal = Utils.findRequiredViewAsType(source, R.id.showTotal, "field 'showTotal'", LinearLayout.class);
    target.scan_qrcode = Utils.findRequiredViewAsType(source, R.id.scan_qrcode, "field 'scan_qrcode'", ImageView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", ImageView.class);
    target.bayar = Utils.findRequiredViewAsType(source, R.id.bayar, "field 'bayar'", Button.class);
    target.shimmer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    // The target reference is dropped first, so unbind works once and a second call throws
    // IllegalStateException.
    ByUActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.saldo = null;
    target.topup = null;
    target.idPelanggan = null;
    target.nominal = null;
    target.label = null;
    target.total = null;
    target.showTotal = null;
    target.scan_qrcode = null;
    target.contact = null;
    target.bayar = null;
    target.shimmer = null;
  }
}
