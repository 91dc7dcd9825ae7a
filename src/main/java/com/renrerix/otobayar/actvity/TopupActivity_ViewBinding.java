/*
 * Connects TopupActivity's eight view fields to views found under a root view, and clears them on
 * unbind. The one-argument constructor uses the activity's decor view as that root. Each lookup is
 * required, so a missing id or a view of the wrong type makes binding throw.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.google.android.material.textfield.TextInputEditText;

public class TopupActivity_ViewBinding implements Unbinder {
  public TopupActivity target;

  /**
   * Binds against the whole window, so this can be used only once the activity's content view has
   * been set.
   */
  public TopupActivity_ViewBinding(TopupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopupActivity_ViewBinding(TopupActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.jumlah = Utils.findRequiredViewAsType(source, R.id.jumlah, "field 'jumlah'", TextInputEditText.class);
    target.pembayaran = Utils.findRequiredViewAsType(source, R.id.pembayaran, "field 'pembayaran'", AutoCompleteTextView.class);
    target.historyTopup = Utils.findRequiredViewAsType(source, R.id.historyTopup, "field 'historyTopup'", RecyclerView.class);
    target.topup = Utils.findRequiredViewAsType(source, R.id.topup, "field 'topup'", Button.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.saldo = Utils.findRequiredViewAsType(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  /**
   * Unbind can run once: the target is cleared first, so a second call throws
   * IllegalStateException instead of nulling fields again.
   */
  @Override
  public void unbind() {
    TopupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.jumlah = null;
    target.pembayaran = null;
    target.historyTopup = null;
    target.topup = null;
    target.label = null;
    target.saldo = null;
    target.refresh = null;
  }
}
