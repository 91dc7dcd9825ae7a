/*
 * Connects the five view fields of DetailNotificationActivity to the views with matching ids and
 * clears them again on unbind. The single-argument constructor searches from the window's decor
 * view.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class DetailNotificationActivity_ViewBinding implements Unbinder {
  public DetailNotificationActivity target;

  public DetailNotificationActivity_ViewBinding(DetailNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailNotificationActivity_ViewBinding(DetailNotificationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has another type, naming the field
    // in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.kunjungi = Utils.findRequiredViewAsType(source, R.id.kunjungi, "field 'kunjungi'", Button.class);
  }

  @Override
  public void unbind() {
    DetailNotificationActivity target = this.target;
    // A second unbind throws, because the first one has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.content = null;
    target.toolbar_title = null;
    target.kunjungi = null;
  }
}
