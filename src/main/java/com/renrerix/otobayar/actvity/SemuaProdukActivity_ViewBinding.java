/*
 * Connects SemuaProdukActivity's annotated fields to the views in its layout and later releases
 * them, following ButterKnife's Unbinder contract. The one-argument constructor searches the decor
 * view of the activity's window. The two-argument constructor accepts any root view and assigns
 * each field by id and expected class. unbind drops the reference to the activity and sets every
 * field it assigned back to null, and it may be called only once per binding.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class SemuaProdukActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only while bound. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  public SemuaProdukActivity target;

  public SemuaProdukActivity_ViewBinding(SemuaProdukActivity target) {
    // The decor view holds the inflated content, so setContentView must already have run on the
    // activity or none of the lookups below will succeed.
    this(target, target.getWindow().getDecorView());
  }

  public SemuaProdukActivity_ViewBinding(SemuaProdukActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing under source or the
    // view is not of the stated class. A layout change that drops or retypes one of these views
    // therefore fails at bind time instead of leaving a null field behind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.klikPulsa = Utils.findRequiredViewAsType(source, R.id.klikPulsa, "field 'klikPulsa'", LinearLayout.class);
    target.klikPaketData = Utils.findRequiredViewAsType(source, R.id.klikPaketData, "field 'klikPaketData'", LinearLayout.class);
    target.klikTelpSMS = Utils.findRequiredViewAsType(source, R.id.klikTelpSMS, "field 'klikTelpSMS'", LinearLayout.class);
    target.klikVoucher = Utils.findRequiredViewAsType(source, R.id.klikVoucher, "field 'klikVoucher'", LinearLayout.class);
    target.klikEmoney = Utils.findRequiredViewAsType(source, R.id.klikEmoney, "field 'klikEmoney'", LinearLayout.class);
    target.klikEwallet = Utils.findRequiredViewAsType(source, R.id.klikEwallet, "field 'klikEwallet'", LinearLayout.class);
    target.klikTokenPLN = Utils.findRequiredViewAsType(source, R.id.klikTokenPLN, "field 'klikTokenPLN'", LinearLayout.class);
    target.klikPLNPostpaid = Utils.findRequiredViewAsType(source, R.id.klikPLNPostpaid, "field 'klikPLNPostpaid'", LinearLayout.class);
    target.klikBPJS = Utils.findRequiredViewAsType(source, R.id.klikBPJS, "field 'klikBPJS'", LinearLayout.class);
    target.klikTelkom = Utils.findRequiredViewAsType(source, R.id.klikTelkom, "field 'klikTelkom'", LinearLayout.class);
    target.klikWifiid = Utils.findRequiredViewAsType(source, R.id.klikWifiid, "field 'klikWifiid'", LinearLayout.class);
    target.klikPDAM = Utils.findRequiredViewAsType(source, R.id.klikPDAM, "field 'klikPDAM'", LinearLayout.class);
    target.klikTVKabel = Utils.findRequiredViewAsType(source, R.id.klikTVKabel, "field 'klikTVKabel'", LinearLayout.class);
    target.klikGasPGN = Utils.findRequiredViewAsType(source, R.id.klikGasPGN, "field 'klikGasPGN'", LinearLayout.class);
    target.klikPajakpbb = Utils.findRequiredViewAsType(source, R.id.klikPajakpbb, "field 'klikPajakpbb'", LinearLayout.class);
    target.klikPulsaTransfer = Utils.findRequiredViewAsType(source, R.id.klikPulsaTransfer, "field 'klikPulsaTransfer'", LinearLayout.class);
    target.klikPulsaPascabayar = Utils.findRequiredViewAsType(source, R.id.klikPulsaPascabayar, "field 'klikPulsaPascabayar'", LinearLayout.class);
    target.klikByu = Utils.findRequiredViewAsType(source, R.id.klikByu, "field 'klikByu'", LinearLayout.class);
    target.klikVoucherGame = Utils.findRequiredViewAsType(source, R.id.klikVoucherGame, "field 'klikVoucherGame'", LinearLayout.class);
    target.klikVoucherTV = Utils.findRequiredViewAsType(source, R.id.klikVoucherTV, "field 'klikVoucherTV'", LinearLayout.class);
    target.klikMasaAktif = Utils.findRequiredViewAsType(source, R.id.klikMasaAktif, "field 'klikMasaAktif'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying the field to a local lets this.target be cleared first while the views are still
    // released through the local, so a later call meets the check below.
    SemuaProdukActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the activity object may live on. Code in
    // the activity that reads these fields after unbind sees null.
    target.toolbar = null;
    target.klikPulsa = null;
    target.klikPaketData = null;
    target.klikTelpSMS = null;
    target.klikVoucher = null;
    target.klikEmoney = null;
    target.klikEwallet = null;
    target.klikTokenPLN = null;
    target.klikPLNPostpaid = null;
    target.klikBPJS = null;
    target.klikTelkom = null;
    target.klikWifiid = null;
    target.klikPDAM = null;
    target.klikTVKabel = null;
    target.klikGasPGN = null;
    target.klikPajakpbb = null;
    target.klikPulsaTransfer = null;
    target.klikPulsaPascabayar = null;
    target.klikByu = null;
    target.klikVoucherGame = null;
    target.klikVoucherTV = null;
    target.klikMasaAktif = null;
  }
}
