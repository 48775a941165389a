/*
 * Each change to the text box trims and lower-cases the query and rescans getSources() from
 * scratch, keeping people whose name, full pinyin or pinyin initials contain it. Hits fill the
 * results list that backs the adapter, so clearing it, refilling it and notifying redraws the
 * rows. A tap hands the tapped person to the listener, whose answer decides whether the dialog
 * closes.
 */
package cn.com.belterix.clover.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.com.belterix.contact.bean.ContactItem;

/**
 * Searches people by name or pinyin among the sources the subclass gives. When it closes it sends
 * message 0 to the handler (the screen shows its search bar again).
 */
public abstract class SearchDialog extends Dialog {

    /** A tap on a result; returning true closes the dialog. */
    public interface DialogItemClickListener {
        boolean onItemClickListener(AdapterView<?> parent, ContactItem item);
    }

    private final List<ContactItem> results = new ArrayList<ContactItem>();
    private final ArrayAdapter<ContactItem> adapter;
    private DialogItemClickListener listener;

    public SearchDialog(Activity activity, final Handler handler) {
        // The platform's light theme without a title bar replaces the default dialog theme.
        super(activity, android.R.style.Theme_Light_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        ListView list = new ListView(activity);
        // The adapter uses results itself as its data, so search can change that list in place and
        // then notify.
        adapter = new ArrayAdapter<ContactItem>(activity, android.R.layout.simple_list_item_2, android.R.id.text1, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 from the item's toString(); the next lines overwrite
                // it with the name and fill text2, which ArrayAdapter leaves empty, with the group
                // name.
                View row = super.getView(position, convertView, parent);
                ContactItem item = getItem(position);
                ((android.widget.TextView) row.findViewById(android.R.id.text1)).setText(item.getName());
                ((android.widget.TextView) row.findViewById(android.R.id.text2)).setText(item.getGroupName());
                return row;
            }
        };
        list.setAdapter(adapter);
        root.addView(input);
        root.addView(list);
        setContentView(root);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Locale.ENGLISH makes lower-casing the same for every device language, and
                // Chinese characters have no case, so they pass through unchanged.
                search(s.toString().trim().toLowerCase(Locale.ENGLISH));
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes results, the list the adapter shows, so the tapped row and the
                // person passed on agree.
                if (listener != null && listener.onItemClickListener(parent, results.get(position))) {
                    dismiss();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /** The people to search among. */
    public abstract List<ContactItem> getSources();

    public void setOnItemClickListener(DialogItemClickListener listener) {
        this.listener = listener;
    }

    private void search(String key) {
        results.clear();
        List<ContactItem> sources = getSources();
        // An empty query or a null source list leaves results empty, so deleting all the text
        // clears the list; the scan runs on every keystroke.
        if (key.length() > 0 && sources != null) {
            for (ContactItem c : sources) {
                // For example, the query "zs" matches initials stored as "ZS", and "zhang" matches
                // a full pinyin "ZhangSan", since both sides are lower-cased.
                if (contains(c.getName(), key) || contains(c.getNameQuanPin(), key)
                        || contains(c.getNamePinYinHeadChar(), key)) {
                    results.add(c);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ENGLISH).contains(key);
    }
}
