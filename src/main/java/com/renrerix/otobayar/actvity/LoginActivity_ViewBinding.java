/*
 * Binds LoginActivity's phone, masuk, daftar and version fields from the activity's decor view or
 * a given root, and each id must exist with the expected type. unbind() clears target and nulls
 * all four fields, and it throws if called a second time.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.google.android.material.textfield.TextInputEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // ButterKnife.bind in LoginActivity.onCreate reaches this constructor after setContentView, so
    // these views are found in the login layout.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextInputEditText.class);
    target.daftar = Utils.findRequiredViewAsType(source, R.id.daftar, "field 'daftar'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.masuk = Utils.findRequiredViewAsType(source, R.id.masuk, "field 'masuk'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.daftar = null;
    target.version = null;
    target.masuk = null;
  }
}
