package com.renrerix.otobayar.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import c.b.ViewFinder;

import com.renrerix.otobayar.R;

/**
 * Binds the account screen's views into AccountFragment's fields, and unbind() reverses it.
 * ButterKnife finds this class by its "_ViewBinding" name suffix, so the class name must stay in
 * step with the fragment's. Each field must exist on AccountFragment with the type passed here.
 */
public class AccountFragment_ViewBinding implements Unbinder {
  public AccountFragment target;

  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    // The quoted text beside each id is only a label naming the field being assigned; keep it
    // matching the field when renaming.
    target.fullName = ViewFinder.findRequiredViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
    target.phone = ViewFinder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.laporan = ViewFinder.findRequiredViewAsType(source, R.id.laporan, "field 'laporan'", RelativeLayout.class);
    target.changePin = ViewFinder.findRequiredViewAsType(source, R.id.change_pin, "field 'changePin'", RelativeLayout.class);
    target.printer = ViewFinder.findRequiredViewAsType(source, R.id.printer, "field 'printer'", RelativeLayout.class);
    target.logout = ViewFinder.findRequiredViewAsType(source, R.id.logout, "field 'logout'", RelativeLayout.class);
    target.tglDaftar = ViewFinder.findRequiredViewAsType(source, R.id.tgl_daftar, "field 'tglDaftar'", TextView.class);
    target.email = ViewFinder.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.version = ViewFinder.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.tipeAkun = ViewFinder.findRequiredViewAsType(source, R.id.tipe_akun, "field 'tipeAkun'", TextView.class);
    target.kodeMember = ViewFinder.findRequiredViewAsType(source, R.id.kode, "field 'kodeMember'", TextView.class);
    target.upgrade = ViewFinder.findRequiredViewAsType(source, R.id.upgrade, "field 'upgrade'", TextView.class);
    target.syarat_ketentuan = ViewFinder.findRequiredViewAsType(source, R.id.syarat_ketentuan, "field 'syarat_ketentuan'", RelativeLayout.class);
    target.kebijakan_pivasi = ViewFinder.findRequiredViewAsType(source, R.id.kebijakan_pivasi, "field 'kebijakan_pivasi'", RelativeLayout.class);
    target.rate = ViewFinder.findRequiredViewAsType(source, R.id.rate, "field 'rate'", RelativeLayout.class);
    // These two are Switches, unlike the RelativeLayout rows above; the class argument must match
    // the declared field type.
    target.setPin = ViewFinder.findRequiredViewAsType(source, R.id.set_pin, "field 'setPin'", Switch.class);
    target.setRawbt = ViewFinder.findRequiredViewAsType(source, R.id.set_rawbt, "field 'setRawbt'", Switch.class);
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // Only one unbind() is allowed, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so a field added above needs a
    // matching line below.
    target.fullName = null;
    target.phone = null;
    target.laporan = null;
    target.changePin = null;
    target.printer = null;
    target.logout = null;
    target.tglDaftar = null;
    target.email = null;
    target.version = null;
    target.tipeAkun = null;
    target.kodeMember = null;
    target.upgrade = null;
    target.syarat_ketentuan = null;
    target.kebijakan_pivasi = null;
    target.rate = null;
    target.setPin = null;
    target.setRawbt = null;
  }
}
