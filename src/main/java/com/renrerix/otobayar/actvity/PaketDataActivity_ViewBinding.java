/*
 * Binds the thirteen views of the PaketDataActivity layout into that activity's public fields and
 * later clears them. One of the two constructors must run before the fields are used, and unbind
 * releases them exactly once.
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

public class PaketDataActivity_ViewBinding implements Unbinder {
  public PaketDataActivity target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up in the whole content
   * the activity has set; setContentView must already have run.
   */
  public PaketDataActivity_ViewBinding(PaketDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the view by id under source and casts it to the given class; the quoted
   * field name identifies the field in ButterKnife's error when a required view is absent or of
   * another type.
   */
  public PaketDataActivity_ViewBinding(PaketDataActivity target, View source) {
    this.target = target;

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
    target.shimmer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer'", ShimmerFrameLayout.class);
  }

  @Override
  public void unbind() {
    PaketDataActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the activity reference first lets the activity be collected even though this binder
    // object may still be held.
    this.target = null;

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
