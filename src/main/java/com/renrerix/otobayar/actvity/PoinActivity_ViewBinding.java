/*
 * Binds the six PoinActivity view fields to the views with matching ids in its layout and clears
 * them on unbind. ButterKnife.bind(activity) uses the first constructor, which searches from the
 * window's decor view.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class PoinActivity_ViewBinding implements Unbinder
{
    public PoinActivity target;

    public PoinActivity_ViewBinding(PoinActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public void unbind()
    {
        PoinActivity target = this.target;
        if (target == null)
        {
            // After the first unbind the target is null, so a second call fails here instead of
            // acting twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields means the activity keeps no views once unbinding is done.
        target.toolbar = null;
        target.refresh = null;
        target.poin = null;
        target.hadiah = null;
        target.info = null;
        target.riwayatPoin = null;
    }

    public PoinActivity_ViewBinding(PoinActivity target, View source)
    {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so a layout
        // mismatch fails at bind time instead of later with a null.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.poin = Utils.findRequiredViewAsType(source, R.id.poin, "field 'poin'", TextView.class);
        target.hadiah = Utils.findRequiredViewAsType(source, R.id.hadiah, "field 'hadiah'", RecyclerView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.tentang, "field 'info'", LinearLayout.class);
        target.riwayatPoin = Utils.findRequiredViewAsType(source, R.id.riwayatPoin, "field 'riwayatPoin'", LinearLayout.class);
    }
}
