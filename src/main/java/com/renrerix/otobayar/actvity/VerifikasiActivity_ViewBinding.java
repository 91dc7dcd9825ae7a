/*
 * Copies the screen's views into VerifikasiActivity's public fields, then clears them again. The
 * constructors look up each view by id under a root view and cast it to the field's type, and each
 * lookup is required, so a missing or mismatched view fails binding instead of leaving a null
 * field. unbind nulls every field and can succeed only once.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class VerifikasiActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; set to null by unbind so a second call is detected.
   */
  public VerifikasiActivity target;

  /**
   * Uses the window's decor view as the root, so any view in the activity's layout can be found.
   */
  public VerifikasiActivity_ViewBinding(VerifikasiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifikasiActivity_ViewBinding(VerifikasiActivity target, View source) {
    this.target = target;

    // The quoted field description is used in the error message if the lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bantuan = Utils.findRequiredViewAsType(source, R.id.bantuan, "field 'bantuan'", LinearLayout.class);
    target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", LinearLayout.class);
    target.angka1 = Utils.findRequiredViewAsType(source, R.id.angka1, "field 'angka1'", ImageView.class);
    target.angka2 = Utils.findRequiredViewAsType(source, R.id.angka2, "field 'angka2'", ImageView.class);
    target.angka3 = Utils.findRequiredViewAsType(source, R.id.angka3, "field 'angka3'", ImageView.class);
    target.angka4 = Utils.findRequiredViewAsType(source, R.id.angka4, "field 'angka4'", ImageView.class);
    target.satu = Utils.findRequiredViewAsType(source, R.id.satu, "field 'satu'", LinearLayout.class);
    target.dua = Utils.findRequiredViewAsType(source, R.id.dua, "field 'dua'", LinearLayout.class);
    target.tiga = Utils.findRequiredViewAsType(source, R.id.tiga, "field 'tiga'", LinearLayout.class);
    target.empat = Utils.findRequiredViewAsType(source, R.id.empat, "field 'empat'", LinearLayout.class);
    target.lima = Utils.findRequiredViewAsType(source, R.id.lima, "field 'lima'", LinearLayout.class);
    target.enam = Utils.findRequiredViewAsType(source, R.id.enam, "field 'enam'", LinearLayout.class);
    target.tujuh = Utils.findRequiredViewAsType(source, R.id.tujuh, "field 'tujuh'", LinearLayout.class);
    target.delapan = Utils.findRequiredViewAsType(source, R.id.delapan, "field 'delapan'", LinearLayout.class);
    target.sembilan = Utils.findRequiredViewAsType(source, R.id.sembilan, "field 'sembilan'", LinearLayout.class);
    target.nol = Utils.findRequiredViewAsType(source, R.id.nol, "field 'nol'", LinearLayout.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'remove'", RelativeLayout.class);
    target.otp = Utils.findRequiredViewAsType(source, R.id.otp, "field 'otp'", EditText.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifikasiActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views once they are no longer
    // needed.
    target.toolbar = null;
    target.bantuan = null;
    target.reset = null;
    target.angka1 = null;
    target.angka2 = null;
    target.angka3 = null;
    target.angka4 = null;
    target.satu = null;
    target.dua = null;
    target.tiga = null;
    target.empat = null;
    target.lima = null;
    target.enam = null;
    target.tujuh = null;
    target.delapan = null;
    target.sembilan = null;
    target.nol = null;
    target.remove = null;
    target.otp = null;
    target.timer = null;
  }
}
