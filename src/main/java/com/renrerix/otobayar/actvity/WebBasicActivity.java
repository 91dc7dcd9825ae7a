package com.renrerix.otobayar.actvity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrerix.otobayar.R;

import java.net.URISyntaxException;

public class WebBasicActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.refresh)
    public SwipeRefreshLayout refresh;
    @BindView(R.id.title)
    public TextView title_toolbar;
    @BindView(R.id.back)
    public ImageView back;
    @BindView(R.id.prev)
    public ImageView prev;
    @BindView(R.id.webview)
    public WebView myWebView;
    /**
     * Shown in place of the WebView when a load fails because there is no network connection.
     */
    @BindView(R.id.error)
    public ImageView showError;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_basic);
        ButterKnife.bind(this);

        // The toolbar's own title is left blank because the page title is shown in title_toolbar
        // instead.
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Everything below, including all click and refresh listeners, is set up only when an
        // intent is present.
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            String getUrl = getIntent().getStringExtra("url");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            myWebView.getSettings().setLoadsImagesAutomatically(true);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setDomStorageEnabled(true);
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.getSettings().setDisplayZoomControls(false);
            myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            // The client is attached before loadUrl, so the first page already triggers
            // onPageStarted and onPageFinished.
            myWebView.setWebViewClient(new MyWebViewClient());
            myWebView.loadUrl(getUrl);

            myWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    Log.d("log", progress + "");
                    // The value is the WebView's load percentage, from 0 to 100.
                    progressBar.setProgress(progress);

                }

                @Override
                public void onReceivedTitle(WebView view, String webTitle) {
                    super.onReceivedTitle(view, webTitle);
                    // The title is read from the view, not from the webTitle argument. The
                    // empty-string prefix turns a null title into the text "null".
                    title_toolbar.setText("" + view.getTitle());
                    // The arrow icons are updated here as well as in onPageFinished, because a
                    // title can arrive before the page finishes. The _1 drawables are shown when
                    // that direction has no history.
                    if (view.canGoBack()) {
                        back.setImageResource(R.drawable.ic_arrow_back);
                    } else {
                        back.setImageResource(R.drawable.ic_arrow_back_1);
                    }
                    if (view.canGoForward()) {
                        prev.setImageResource(R.drawable.ic_arrow_forward);

                    } else {
                        prev.setImageResource(R.drawable.ic_arrow_forward_1);
                    }

                }

            });

            refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A reload fires onPageStarted and onPageFinished again, and onPageFinished
                    // stops the spinner.
                    myWebView.reload();
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is set right after goBack, before the previous page has loaded.
                    // onReceivedTitle and onPageFinished set it again from the updated history.
                    if (myWebView.canGoBack()) {
                        myWebView.goBack();
                        back.setImageResource(R.drawable.ic_arrow_back);

                    } else {
                        back.setImageResource(R.drawable.ic_arrow_back_1);
                    }
                }
            });
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myWebView.canGoForward()) {
                        myWebView.goForward();
                        prev.setImageResource(R.drawable.ic_arrow_forward);

                    } else {
                        prev.setImageResource(R.drawable.ic_arrow_forward_1);

                    }
                }
            });
        }

    }

    /**
     * Shows a YA/TIDAK dialog, and only YA leaves the page. onBackPressed is called directly, so
     * it does not pass through onKeyDown and the dialog does not open again.
     */
    private void onBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Apakah Anda yakin akan keluar dari halaman ini?");
        builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                WebBasicActivity.this.onBackPressed();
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
        int id = item.getItemId();

        // Only the toolbar's up arrow is intercepted. The call to super still runs afterwards for
        // every item.
        if (id == android.R.id.home) {
            onBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Because the back key is consumed here, it never walks the web history. Going back a page
        // is done only through the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An inner (non-static) class, so it can reach the activity's bound views directly.
     */
    public class MyWebViewClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            // Stops the pull-to-refresh spinner after swipe reloads and ordinary loads alike.
            refresh.setRefreshing(false);
            if (view.canGoBack()) {
                back.setImageResource(R.drawable.ic_arrow_back);

            } else {
                back.setImageResource(R.drawable.ic_arrow_back_1);
            }
            if (view.canGoForward()) {
                prev.setImageResource(R.drawable.ic_arrow_forward);

            } else {
                prev.setImageResource(R.drawable.ic_arrow_forward_1);
            }
            // Hides the progress bar 2000 ms after a page finishes. If a new page starts within
            // that time, onPageStarted shows the bar, but the pending hide still runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);


                }
            }, 2000);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load undoes an earlier offline state by showing the WebView again and
            // hiding the error image.
            progressBar.setVisibility(View.VISIBLE);
            showError.setVisibility(View.GONE);
            myWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true below stops the WebView's own handling. Every URL reaching that point
            // is either loaded here or sent out to another app.
            String url = request.getUrl().toString();
            if (url != null) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Web links load in this same WebView, so they are added to its back/forward
                    // history.
                    view.loadUrl(url);
                } else {
                    if (url.startsWith("intent://")) {
                        try {
                            // The component and selector are cleared and BROWSABLE is added, so
                            // the parsed intent resolves like a browser link instead of targeting
                            // a named component.
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                                startActivity(intent);
                            } else {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                                startActivity(browserIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (url.startsWith("market://")) {
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                startActivity(intent);
                            }
                        } catch (URISyntaxException | ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Any other scheme, such as tel: or mailto:, is offered to the system as a
                        // VIEW intent. If no app accepts it, the error is logged.
                        Context context = view.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            CharSequence error_msg = error.getDescription();
            // Only the disconnected-network error swaps the WebView for the error image. Other
            // errors leave the views unchanged.
            if (error_msg.equals("net::ERR_INTERNET_DISCONNECTED")) {

                showError.setVisibility(View.VISIBLE);
                myWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                refresh.setRefreshing(false);
            }
        }
    }
}
