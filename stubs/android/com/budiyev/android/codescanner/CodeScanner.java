/*
 * Stand-in for the code-scanner library (see CodeScannerView). The camera is a device that can't be
 * had here: the preview starts and stops, and no frame is ever decoded.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

public class CodeScanner {

    private final CodeScannerView view;
    private DecodeCallback callback;
    private boolean previewActive;

    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    public void startPreview() {
        previewActive = true;
    }

    public void releaseResources() {
        previewActive = false;
    }
}
