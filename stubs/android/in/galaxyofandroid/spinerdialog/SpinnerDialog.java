/*
 * Stand-in for the searchable spinner-dialog library, which no registry here serves: written for
 * running the app here. A dialog lists the items (the list is read when the dialog opens, so items
 * added later show), a search field filters them, and a pick reports the item and its index.
 */
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SpinnerDialog {

    private final Activity activity;
    private final List<String> items;
    private final String title;
    private final String closeText;
    private boolean cancellable;
    private boolean showKeyboard;
    private OnSpinerItemClick listener;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, String closeText) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.closeText = closeText;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void showSpinerDialog() {
        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        final EditText search = new EditText(activity);
        search.setHint("Cari...");
        ListView list = new ListView(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        list.setAdapter(adapter);
        filter(adapter, shown, "");

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(closeText, null)
                .setCancelable(cancellable)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                filter(adapter, shown, s.toString());
            }
        });
        list.setOnItemClickListener((parent, view, row, id) -> {
            // The index comes from the row's place in the filtered list, so equal items each
            // report their own position; the library instead matches the tapped text against the
            // items ignoring case.
            int position = shown.get(row);
            if (listener != null) listener.onClick(items.get(position), position);
            dialog.dismiss();
        });
        if (!showKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        dialog.show();
    }

    private void filter(ArrayAdapter<String> adapter, List<Integer> shown, String query) {
        shown.clear();
        adapter.clear();
        String q = query.toLowerCase();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toLowerCase().contains(q)) {
                shown.add(i);
                adapter.add(items.get(i));
            }
        }
    }
}
