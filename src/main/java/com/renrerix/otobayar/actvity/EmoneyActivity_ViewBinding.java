/*
 * Binds EmoneyActivity's thirteen view fields to views found by id in a source view, and sets them
 * back to null in unbind. Binding runs once in the constructor; unbind works only once, and a
 * second call throws.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.facebook.shimmer.ShimmerFrameLayout;

public class EmoneyActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the same activity's fields; null after the first unbind.
   */
  public EmoneyActivity target;

  @UiThread
  public EmoneyActivity_ViewBinding(EmoneyActivity target) {
    // Uses the window's decor view as the source, so any id in the activity's layout is found. For
    // that to work, setContentView must run before binding, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmoneyActivity_ViewBinding(EmoneyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted string names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.nominal = Utils.findRequiredViewAsType(source, R.id.nominal, "field 'nominal'", RecyclerView.class);
    target.idPelanggan = Utils.findRequiredViewAsType(source, R.id.id_pelanggan, "field 'idPelanggan'", EditText.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.showTotal = Utils.findRequiredViewAsType(source, R.id.showTotal, "field 'showTotal'", LinearLayout.class);
    target.bayar = Utils.findRequiredViewAsType(source, R.id.bayar, "field 'bayar'", Button.class);
    target.scan_qrcode = Utils.findRequiredViewAsType(source, R.id.scan_qrcode, "field 'scan_qrcode'", ImageView.class);
    target.contact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contact'", ImageView.class);
    target.klikPilihProvider = Utils.findRequiredViewAsType(source, R.id.klikPilihProvider, "field 'klikPilihProvider'", RelativeLayout.class);
    target.shimmer = Utils.findRequiredViewAsType(source, R.id.shimmer_view_container, "field 'shimmer'", ShimmerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmoneyActivity target = this.target;
    // A second call finds target null and throws, because the first call clears it before touching
    // any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the activity from holding views after unbind; using them after
    // this point gives null.
    target.toolbar = null;
    target.saldo = null;
    target.topup = null;
    target.nominal = null;
    target.idPelanggan = null;
    target.label = null;
    target.total = null;
    target.showTotal = null;
    target.bayar = null;
    target.scan_qrcode = null;
    target.contact = null;
    target.klikPilihProvider = null;
    target.shimmer = null;
  }
}
