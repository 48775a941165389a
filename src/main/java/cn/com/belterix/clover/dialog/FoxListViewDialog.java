/*
 * Lays out in code a column of title, a ListView fed by the caller's adapter and a Cancel button
 * that only dismisses. Item clicks go to the listener set on the list. Nothing here closes the
 * dialog when an item is picked, so that listener must dismiss it if needed.
 */
package cn.com.belterix.clover.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** A dialog with a title and a list of choices. */
public class FoxListViewDialog extends Dialog {
    private final ListView listView;
    private final Button cancel;

    public FoxListViewDialog(Context context, int titleId, ListAdapter adapter) {
        super(context);
        // This must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(titleId);
        title.setTextSize(18);
        // The title gets 16 dp on three sides and half that below; at density 2 that is 32 px and
        // 16 px.
        title.setPadding(pad, pad, pad, pad / 2);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(title);
        root.addView(listView);
        root.addView(cancel);
        setContentView(root);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Shows the dialog, with a cancel button or not. */
    public void show(boolean withCancel) {
        // The visibility is set on each call, so one dialog can be shown with the button and later
        // without it; GONE also frees its room.
        cancel.setVisibility(withCancel ? View.VISIBLE : View.GONE);
        show();
    }
}
