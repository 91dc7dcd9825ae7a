/*
 * Assigns MainActivity's navView from a view tree for ButterKnife.bind and clears it in unbind,
 * which throws if called a second time. The one-argument constructor searches the window's decor
 * view, so setContentView must have run first.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navView = null;
  }
}
