/*
 * Connects HistoryFragment's nine view fields to views in its inflated layout, and releases them
 * again on unbind.
 */
package com.renrerix.otobayar.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class HistoryFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that is how a second call is detected.
   */
  public HistoryFragment target;

  /**
   * Each view is looked up by id and cast; the quoted text names the field in the error raised
   * when it is absent or of another type.
   */
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    target.history = Utils.findRequiredViewAsType(source, R.id.history, "field 'history'", RecyclerView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", LinearLayout.class);
    target.end = Utils.findRequiredViewAsType(source, R.id.end, "field 'end'", LinearLayout.class);
    target.titleStart = Utils.findRequiredViewAsType(source, R.id.title_start, "field 'titleStart'", TextView.class);
    target.titleEnd = Utils.findRequiredViewAsType(source, R.id.title_end, "field 'titleEnd'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.clearSearch = Utils.findRequiredViewAsType(source, R.id.clearSearch, "field 'clearSearch'", ImageView.class);
    target.showError = Utils.findRequiredViewAsType(source, R.id.showError, "field 'showError'", LinearLayout.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind throws rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these leaves the fragment with no references into the destroyed view tree.
    target.history = null;
    target.start = null;
    target.end = null;
    target.titleStart = null;
    target.titleEnd = null;
    target.search = null;
    target.clearSearch = null;
    target.showError = null;
    target.refresh = null;
  }
}
