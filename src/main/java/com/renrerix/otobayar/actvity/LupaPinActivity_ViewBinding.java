/*
 * Assigns LupaPinActivity's five bound view fields from a view tree and clears them again.
 * ButterKnife.bind uses it for that activity. Construction looks up each id in source and fails if
 * a view is missing or of another type.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.google.android.material.textfield.TextInputEditText;

public class LupaPinActivity_ViewBinding implements Unbinder {
  public LupaPinActivity target;

  public LupaPinActivity_ViewBinding(LupaPinActivity target) {
    // This form searches the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LupaPinActivity_ViewBinding(LupaPinActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", TextInputEditText.class);
    target.sendOTP = Utils.findRequiredViewAsType(source, R.id.sendOTP, "field 'sendOTP'", Button.class);
    target.new_pin = Utils.findRequiredViewAsType(source, R.id.new_pin, "field 'new_pin'", TextInputEditText.class);
    target.simpan = Utils.findRequiredViewAsType(source, R.id.simpan, "field 'simpan'", Button.class);
  }

  @Override
  public void unbind() {
    LupaPinActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call. The fields are then
    // nulled so the views are no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.otp = null;
    target.sendOTP = null;
    target.new_pin = null;
    target.simpan = null;
  }
}
