/*
 * Binds each view field of HistoryPoinActivity to its view by id and clears them on unbind. The
 * constructor looks views up under the given root, the window's decor view by default, and unbind
 * nulls every field, so the activity must not use them afterward.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class HistoryPoinActivity_ViewBinding implements Unbinder {
  public HistoryPoinActivity target;

  public HistoryPoinActivity_ViewBinding(HistoryPoinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType throws when an id is absent or of another type, naming the field in its
   * message.
   */
  public HistoryPoinActivity_ViewBinding(HistoryPoinActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleStart = Utils.findRequiredViewAsType(source, R.id.title_start, "field 'titleStart'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", LinearLayout.class);
    target.titleEnd = Utils.findRequiredViewAsType(source, R.id.title_end, "field 'titleEnd'", TextView.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", LinearLayout.class);
    target.mutasi = Utils.findRequiredViewAsType(source, R.id.mutasi, "field 'mutasi'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.showError = Utils.findRequiredViewAsType(source, R.id.showError, "field 'showError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HistoryPoinActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleStart = null;
    target.start = null;
    target.titleEnd = null;
    target.end = null;
    target.mutasi = null;
    target.refresh = null;
    target.showError = null;
  }
}
