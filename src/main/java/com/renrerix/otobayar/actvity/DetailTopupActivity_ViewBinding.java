package com.renrerix.otobayar.actvity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import c.b.a_2;

import com.renrerix.otobayar.R;

/**
 * Assigns each view of the top-up layout to the activity's annotated field. unbind nulls them
 * again.
 */
public class DetailTopupActivity_ViewBinding implements Unbinder {
  public DetailTopupActivity target;

  public DetailTopupActivity_ViewBinding(DetailTopupActivity target) {
    // With no view given, lookups start at the window's decor view, so setContentView must come
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public DetailTopupActivity_ViewBinding(DetailTopupActivity target, View source) {
    this.target = target;

    target.toolbar = a_2.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.kodebayar = a_2.b(source, R.id.kodebayar, "field 'kodebayar'", TextView.class);
    target.pembayaran = a_2.b(source, R.id.pembayaran, "field 'pembayaran'", TextView.class);
    target.jumlah = a_2.b(source, R.id.jumlah, "field 'jumlah'", TextView.class);
    target.admin = a_2.b(source, R.id.admin, "field 'admin'", TextView.class);
    target.status = a_2.b(source, R.id.status, "field 'status'", TextView.class);
    target.expired = a_2.b(source, R.id.expired, "field 'expired'", TextView.class);
    target.panduan = a_2.b(source, R.id.panduan, "field 'panduan'", TextView.class);
    target.copy = a_2.b(source, R.id.copy, "field 'copy'", TextView.class);
    // The id is web_view, but the quoted text names the field, webview, so the two differ here.
    target.webview = a_2.b(source, R.id.web_view, "field 'webview'", WebView.class);
    target.refresh = a_2.b(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DetailTopupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above and throws.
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
