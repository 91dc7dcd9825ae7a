package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import c.b.a_2;

import com.renrerix.otobayar.R;
import com.google.android.material.textfield.TextInputEditText;

public class TopupActivity_ViewBinding implements Unbinder {
  public TopupActivity target;

  public TopupActivity_ViewBinding(TopupActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public TopupActivity_ViewBinding(TopupActivity target, View source) {
    this.target = target;

    target.toolbar = a_2.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.jumlah = a_2.b(source, R.id.jumlah, "field 'jumlah'", TextInputEditText.class);
    target.pembayaran = a_2.b(source, R.id.pembayaran, "field 'pembayaran'", AutoCompleteTextView.class);
    target.historyTopup = a_2.b(source, R.id.historyTopup, "field 'historyTopup'", RecyclerView.class);
    target.topup = a_2.b(source, R.id.topup, "field 'topup'", Button.class);
    target.label = a_2.b(source, R.id.label, "field 'label'", TextView.class);
    target.saldo = a_2.b(source, R.id.saldo, "field 'saldo'", TextView.class);
    target.refresh = a_2.b(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TopupActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbind.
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
