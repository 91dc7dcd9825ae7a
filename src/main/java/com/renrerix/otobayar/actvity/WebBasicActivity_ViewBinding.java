/*
 * Connects the eight annotated view fields of WebBasicActivity to the views in its layout, and
 * clears them on unbind. Built with only the activity, it searches the window's decor view; the
 * second constructor accepts any root view.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class WebBasicActivity_ViewBinding implements Unbinder {
    public WebBasicActivity target;

    public WebBasicActivity_ViewBinding(WebBasicActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebBasicActivity_ViewBinding(WebBasicActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or the view has another type, and the message
        // includes the quoted field text. The activity layout must therefore define all eight ids.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        // The id named title fills the field title_toolbar.
        target.title_toolbar = Utils.findRequiredViewAsType(source, R.id.title, "field 'title_toolbar'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.prev = Utils.findRequiredViewAsType(source, R.id.prev, "field 'prev'", ImageView.class);
        target.myWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'myWebView'", WebView.class);
        target.showError = Utils.findRequiredViewAsType(source, R.id.error, "field 'showError'", ImageView.class);
    }

    @Override
    public void unbind() {
        WebBasicActivity target = this.target;
        // Calling unbind a second time is rejected with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so listeners that still refer to them
        // must not run.
        target.toolbar = null;
        target.progressBar = null;
        target.refresh = null;
        target.title_toolbar = null;
        target.back = null;
        target.prev = null;
        target.myWebView = null;
        target.showError = null;
    }
}
