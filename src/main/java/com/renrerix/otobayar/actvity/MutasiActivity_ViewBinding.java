/*
 * Assigns each of MutasiActivity's ten view fields from a view tree, and sets them back to null on
 * unbind, which is what ButterKnife.bind(this) in the activity depends on. Each lookup goes
 * through findRequiredViewAsType, which throws if an id is missing or the view has another type.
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

public class MutasiActivity_ViewBinding implements Unbinder {
  public MutasiActivity target;

  /**
   * With only the activity given, lookups search its window's decor view, so this must run after
   * setContentView.
   */
  public MutasiActivity_ViewBinding(MutasiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id; target is kept so unbind can clear the same fields.
   */
  public MutasiActivity_ViewBinding(MutasiActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleStart = Utils.findRequiredViewAsType(source, R.id.title_start, "field 'titleStart'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", LinearLayout.class);
    target.titleEnd = Utils.findRequiredViewAsType(source, R.id.title_end, "field 'titleEnd'", TextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", LinearLayout.class);
    target.mutasi = Utils.findRequiredViewAsType(source, R.id.mutasi, "field 'mutasi'", RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    target.showError = Utils.findRequiredViewAsType(source, R.id.showError, "field 'showError'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MutasiActivity target = this.target;
    // Unbinding works once only: target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds its views after unbind.
    target.toolbar = null;
    target.titleStart = null;
    target.start = null;
    target.titleEnd = null;
    target.end = null;
    target.mutasi = null;
    target.search = null;
    target.clearSearch = null;
    target.showError = null;
    target.refresh = null;
  }
}
