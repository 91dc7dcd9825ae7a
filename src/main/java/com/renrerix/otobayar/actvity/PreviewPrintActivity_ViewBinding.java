/*
 * Binds eight PreviewPrintActivity fields (a toolbar, three buttons, three linear layouts and a
 * swipe-refresh layout) to views by id, and clears them on unbind. The one-argument constructor
 * searches from the window's decor view, and the two-argument one accepts any root view.
 */
package com.renrerix.otobayar.actvity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.renrerix.otobayar.R;

public class PreviewPrintActivity_ViewBinding implements Unbinder
{
    public PreviewPrintActivity target;

    public PreviewPrintActivity_ViewBinding(PreviewPrintActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public void unbind()
    {
        PreviewPrintActivity target = this.target;
        // A null target means unbind already ran, so repeating it throws instead of clearing
        // twice.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field set in the constructor is nulled here, so the activity holds no view
        // references afterwards.
        target.toolbar = null;
        target.print = null;
        target.printrawbt = null;
        target.share = null;
        target.detail = null;
        target.showButton = null;
        target.preview = null;
        target.refresh = null;
    }

    public PreviewPrintActivity_ViewBinding(PreviewPrintActivity target, View source)
    {
        this.target = target;

        // Each lookup fails at once if the id is absent or the view has another type; the quoted
        // field name goes into that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
            Toolbar.class);
        target.print = Utils.findRequiredViewAsType(source, R.id.print, "field 'print'",
            Button.class);
        target.printrawbt = Utils.findRequiredViewAsType(source, R.id.printrawbt,
            "field 'printrawbt'", Button.class);
        target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'",
            Button.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'",
            LinearLayout.class);
        target.showButton = Utils.findRequiredViewAsType(source, R.id.showButton,
            "field 'showButton'", LinearLayout.class);
        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'",
            LinearLayout.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'",
            SwipeRefreshLayout.class);
    }
}
