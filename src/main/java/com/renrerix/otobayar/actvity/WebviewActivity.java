/*
 * Opens the URL from the intent extra "url" in a WebView, titled with the "title" extra, with a
 * refresh spinner that follows page loads. onCreate sets up the toolbar and the refresh listener,
 * then calls start. start loads the page, applies the WebView settings and attaches
 * MyWebViewClient. Both the up arrow and the back key first step back through web history, and ask
 * for confirmation to leave only when no history is left.
 */
package com.renrerix.otobayar.actvity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;

public class WebviewActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.web_view)
    public WebView webview;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;
    @BindView(R.id.title)
    public TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The back drawable is tinted white with SRC_ATOP, which recolours its opaque pixels and
        // keeps its transparent ones.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        if (getIntent() != null) {
            String titleIntent = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            // The empty-string prefix shows a missing title extra as the text "null".
            title.setText("" + titleIntent);
            // The spinner is switched on before loading, and MyWebViewClient switches it off once
            // the page finishes.
            refresh.setRefreshing(true);
            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webview.reload();
                }
            });
            start(url);
        }else{
            refresh.setRefreshing(false);
        }
    }

    /**
     * Turns off caching and clears history, form data and cache, so each visit starts with no
     * stored state. Wide viewport with overview mode fits the page to the screen width, and zoom
     * is off.
     */
    private void start(String getUrl) {
        webview.loadUrl(getUrl);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.clearHistory();
        webview.clearFormData();
        webview.clearCache(true);
        webview.setWebViewClient(new MyWebViewClient());
    }

    public class MyWebViewClient extends WebViewClient {
        /**
         * Stops the spinner 500 ms after the page finishes, using a Handler on the thread that
         * calls onPageFinished.
         */
        public void onPageFinished(WebView view, String url) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refresh.setRefreshing(false);
                }
            }, 500);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            refresh.setRefreshing(true);
        }
    }

    /**
     * Only YA leaves the page. onBackPressed is called directly rather than through onKeyDown, so
     * the dialog does not reappear.
     */
    public void onBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah Anda yakin akan keluar dari halaman ini?");
        builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WebviewActivity.this.onBackPressed();
                return;
            }
        });
        builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                return;
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is not checked, so any menu item, including the up arrow, steps back in web
        // history or asks to leave.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            onBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBack();
            }
            // Returning true consumes the back key, so the activity never closes without first
            // going through the history or the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
