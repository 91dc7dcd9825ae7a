/*
 * Binds ScanBarcodeActivity's scannerView and toolbar fields to the views with ids scanner_view
 * and toolbar, and unbind sets both back to null.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.budiyev.android.codescanner.CodeScannerView;

public class ScanBarcodeActivity_ViewBinding implements Unbinder {
  public ScanBarcodeActivity target;

  public ScanBarcodeActivity_ViewBinding(ScanBarcodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanBarcodeActivity_ViewBinding(ScanBarcodeActivity target, View source) {
    this.target = target;

    // If either view is missing from the layout or has another type, binding fails here at
    // construction.
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scannerView'", CodeScannerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ScanBarcodeActivity target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scannerView = null;
    target.toolbar = null;
  }
}
