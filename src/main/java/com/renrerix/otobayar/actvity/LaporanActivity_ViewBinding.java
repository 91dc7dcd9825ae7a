/*
 * Binds LaporanActivity's fourteen view fields to the views with matching ids, and clears them
 * again. The one-argument constructor searches the activity's decor view. The two-argument
 * constructor searches any given root and assigns each field through Utils.findRequiredViewAsType.
 * unbind() clears the stored target before nulling every field, so the bindings can be released
 * only once.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class LaporanActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are bound. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  public LaporanActivity target;

  public LaporanActivity_ViewBinding(LaporanActivity target) {
    // The decor view only holds the activity's layout after setContentView, so binding must happen
    // after the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public LaporanActivity_ViewBinding(LaporanActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and the view to be of the given class. The
    // quoted field name identifies the failing field in the exception message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleStart = Utils.findRequiredViewAsType(source, R.id.title_start, "field 'titleStart'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", LinearLayout.class);
    target.titleEnd = Utils.findRequiredViewAsType(source, R.id.title_end, "field 'titleEnd'", TextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", LinearLayout.class);
    target.totalTransaksi = Utils.findRequiredViewAsType(source, R.id.total_transaksi, "field 'totalTransaksi'", TextView.class);
    target.pemakaianSaldo = Utils.findRequiredViewAsType(source, R.id.pemakaian_saldo, "field 'pemakaianSaldo'", TextView.class);
    target.totalPenjualan = Utils.findRequiredViewAsType(source, R.id.total_penjualan, "field 'totalPenjualan'", TextView.class);
    target.totalKeuntungan = Utils.findRequiredViewAsType(source, R.id.total_keuntungan, "field 'totalKeuntungan'", TextView.class);
    target.mutasi = Utils.findRequiredViewAsType(source, R.id.mutasi, "field 'mutasi'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    target.showError = Utils.findRequiredViewAsType(source, R.id.showError, "field 'showError'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LaporanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the activity keeps no references to the views after unbinding; any later use of
    // these fields sees null.
    target.toolbar = null;
    target.titleStart = null;
    target.start = null;
    target.titleEnd = null;
    target.end = null;
    target.totalTransaksi = null;
    target.pemakaianSaldo = null;
    target.totalPenjualan = null;
    target.totalKeuntungan = null;
    target.mutasi = null;
    target.search = null;
    target.clearSearch = null;
    target.showError = null;
    target.refresh = null;
  }
}
