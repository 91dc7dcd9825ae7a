/*
 * Connects the eleven view fields of DetailTopupActivity to the views found by id and clears them
 * again on unbind.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class DetailTopupActivity_ViewBinding implements Unbinder {
  public DetailTopupActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public DetailTopupActivity_ViewBinding(DetailTopupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailTopupActivity_ViewBinding(DetailTopupActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.kodebayar = Utils.findRequiredViewAsType(source, R.id.kodebayar, "field 'kodebayar'", TextView.class);
    target.pembayaran = Utils.findRequiredViewAsType(source, R.id.pembayaran, "field 'pembayaran'", TextView.class);
    target.jumlah = Utils.findRequiredViewAsType(source, R.id.jumlah, "field 'jumlah'", TextView.class);
    target.admin = Utils.findRequiredViewAsType(source, R.id.admin, "field 'admin'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.expired = Utils.findRequiredViewAsType(source, R.id.expired, "field 'expired'", TextView.class);
    target.panduan = Utils.findRequiredViewAsType(source, R.id.panduan, "field 'panduan'", TextView.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copy, "field 'copy'", TextView.class);
    // The web_view id maps to the field named webview, so renaming either side means changing this
    // line.
    target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", WebView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DetailTopupActivity target = this.target;
    // Unbinding twice throws IllegalStateException. After the first call all eleven fields are
    // null, and callbacks that run later see null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.kodebayar = null;
    target.pembayaran = null;
    target.jumlah = null;
    target.admin = null;
    target.status = null;
    target.expired = null;
    target.panduan = null;
    target.copy = null;
    target.webview = null;
    target.refresh = null;
  }
}
