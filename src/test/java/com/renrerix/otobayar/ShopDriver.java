package com.renrerix.otobayar;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


/** What the purchase, bill and receipt tests share: lists, pickers, dialogs, balances, members. */
class ShopDriver {

    /** Taps row i of a product list (the app then broadcasts the chosen product). */
    static void tapRow(Activity screen, int listId, int i) {
        RecyclerView list = layOut(screen.findViewById(listId));
        AppTest.click(list.findViewHolderForAdapterPosition(i).itemView);
    }

    /** Lays a list out on a phone-sized area, so that its rows exist. */
    static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Picks the item of the list dialog on top (the searchable spinner dialog) by its text. */
    static void pick(String item) {
        ListView list = find(AppTest.dialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                AppDriver.settle(3000);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text of a view of a dialog, a screen or a part of one. */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Title and content of the alert dialog on top. */
    static String alert() {
        Dialog d = AppTest.dialog();
        return text(d, cn.pedant.SweetAlert.R.id.title_text) + " " + text(d, cn.pedant.SweetAlert.R.id.content_text);
    }

    /** The member's balance at the server, in rupiah. */
    static long balance(String token) throws Exception {
        return Long.parseLong(AppTest.profile(token).getString("balance").replaceAll("\\D", ""));
    }
}
