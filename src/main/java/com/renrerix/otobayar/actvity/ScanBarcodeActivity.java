/*
 * The scanner is created once in onCreate with this activity as its decode callback. It starts its
 * preview in onResume and releases it in onPause, so the camera is held only while the screen is
 * in front. A decode posts to the UI thread, broadcasts the text and closes the screen. The
 * toolbar's up arrow closes it with no result.
 */
package com.renrerix.otobayar.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.renrerix.otobayar.R;

/**
 * Scans a customer number from a QR or bar code with the camera. The decoded text goes to the
 * screen that opened this one as the local broadcast "get-total" with extra "qrcode", and this
 * screen closes.
 */
public class ScanBarcodeActivity extends AppCompatActivity implements DecodeCallback {

    @BindView(R.id.scanner_view) public CodeScannerView scannerView;
    @BindView(R.id.toolbar) public Toolbar toolbar;

    /**
     * Built in onCreate; onResume and onPause both rely on it being set by then.
     */
    public CodeScanner codeScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_barcode);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // The scanner draws into the bound view, so ButterKnife.bind must run before this or
        // scannerView is still null.
        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.setDecodeCallback(this);
    }

    @Override
    public void onDecoded(Result result) {
        // The broadcast and finish are posted to the UI thread rather than run in whatever thread
        // delivers the decode.
        runOnUiThread(() -> {
            Intent intent = new Intent("get-total");
            intent.putExtra("qrcode", result.getText());
            // Only receivers registered with this app's LocalBroadcastManager for "get-total" get
            // the text; with none registered the scan is dropped, yet the screen still closes.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        codeScanner.startPreview();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is freed as the screen leaves; onResume
        // starts the preview again on return.
        codeScanner.releaseResources();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen without sending any broadcast.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
