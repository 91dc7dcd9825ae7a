/*
 * Connects RegisterActivity's @BindView fields to the views of its layout. The constructor looks
 * up each id in the source view and assigns the typed view to the target's public field, and
 * unbind clears those fields again. ButterKnife.bind(this) in RegisterActivity.onCreate finds this
 * class by the activity's name.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.google.android.material.textfield.TextInputEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  public RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // With no source given, views are searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when an id is absent from the
    // layout or has another view type, so layout changes surface at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.namaLengkap = Utils.findRequiredViewAsType(source, R.id.nama_lengkap, "field 'namaLengkap'", TextInputEditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextInputEditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", TextInputEditText.class);
    target.referralBy = Utils.findRequiredViewAsType(source, R.id.referral_by, "field 'referralBy'", TextInputEditText.class);
    target.daftar = Utils.findRequiredViewAsType(source, R.id.daftar, "field 'daftar'", Button.class);
    target.sk = Utils.findRequiredViewAsType(source, R.id.sk, "field 'sk'", CheckBox.class);
    target.sk_text = Utils.findRequiredViewAsType(source, R.id.sk_text, "field 'sk_text'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws because target is already null; after the first, all nine view fields
    // of the activity are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.namaLengkap = null;
    target.phone = null;
    target.email = null;
    target.pin = null;
    target.referralBy = null;
    target.daftar = null;
    target.sk = null;
    target.sk_text = null;
  }
}
