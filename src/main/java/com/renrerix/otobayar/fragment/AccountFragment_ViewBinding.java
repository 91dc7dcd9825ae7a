/*
 * Connects AccountFragment's seventeen view fields to views in an inflated layout, and later
 * releases them. The constructor looks up each view by id in the given root and assigns it
 * directly to the fragment's field. unbind clears every one of those fields again and can succeed
 * only once per binding object.
 */
package com.renrerix.otobayar.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  public AccountFragment target;

  /**
   * Each lookup searches source by id and casts to the given class; the quoted text names the
   * field in the error ButterKnife raises when the view is absent or of another type.
   */
  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    target.fullName = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullName'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.laporan = Utils.findRequiredViewAsType(source, R.id.laporan, "field 'laporan'", RelativeLayout.class);
    target.changePin = Utils.findRequiredViewAsType(source, R.id.change_pin, "field 'changePin'", RelativeLayout.class);
    target.printer = Utils.findRequiredViewAsType(source, R.id.printer, "field 'printer'", RelativeLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", RelativeLayout.class);
    target.tglDaftar = Utils.findRequiredViewAsType(source, R.id.tgl_daftar, "field 'tglDaftar'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.tipeAkun = Utils.findRequiredViewAsType(source, R.id.tipe_akun, "field 'tipeAkun'", TextView.class);
    // kodeMember is filled from R.id.kode, not an id matching its name, so renaming either side
    // must keep this pairing.
    target.kodeMember = Utils.findRequiredViewAsType(source, R.id.kode, "field 'kodeMember'", TextView.class);
    target.upgrade = Utils.findRequiredViewAsType(source, R.id.upgrade, "field 'upgrade'", TextView.class);
    target.syarat_ketentuan = Utils.findRequiredViewAsType(source, R.id.syarat_ketentuan, "field 'syarat_ketentuan'", RelativeLayout.class);
    target.kebijakan_pivasi = Utils.findRequiredViewAsType(source, R.id.kebijakan_pivasi, "field 'kebijakan_pivasi'", RelativeLayout.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'rate'", RelativeLayout.class);
    target.setPin = Utils.findRequiredViewAsType(source, R.id.set_pin, "field 'setPin'", Switch.class);
    target.setRawbt = Utils.findRequiredViewAsType(source, R.id.set_rawbt, "field 'setRawbt'", Switch.class);
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the fragment holding no references into the old view tree.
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
