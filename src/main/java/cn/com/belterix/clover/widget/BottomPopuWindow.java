/*
 * A bottom-anchored popup that lists HTML-formatted strings above a cancel control. The Activity
 * constructor builds the content through getView, which inflates the layout, caps the list height
 * and wires the cancel view to notify the listener and then dismiss. show dims the whole activity
 * window to alpha 0.6 and shows at the bottom of parent. The dismiss listener sets alpha back to
 * 1.0, so the dimming and its restoring are paired through the window attributes. Callers fill
 * rows with setInitAdapter and get row taps through setListViewItemListener. The inner adapter
 * reads the shared listString and textColor each time a row is bound.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import java.util.ArrayList;
import java.util.List;

public class BottomPopuWindow extends PopupWindow {
    /**
     * Assigned only by the Activity constructor, which sets it before getView, because inflation
     * and setWindowAlpha both need it.
     */
    protected Activity context;
    View parent;
    private FixHListView listView;
    /**
     * Backing data for MyAdater. setInitAdapter only ever appends to it.
     */
    private List<String> listString = new ArrayList<String>();
    int textColor;

    public BottomPopuWindow(Context activity) {
        super(activity);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private ClickListener listener;

    /**
     * Changes the alpha of the host activity window, not of the popup. show passes 0.6 and the
     * dismiss listener passes 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = alpha;
        context.getWindow().setAttributes(params);
    }

    public BottomPopuWindow(Activity context, View parent) {
        // Both fields must be set before getView runs on the next line, since getView inflates
        // with context.
        this.context = context;
        this.parent = parent;
        setContentView(getView());
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Gives the popup a non-null background so that, together with setFocusable(true),
        // PopupWindow can dismiss it on outside touches.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.PpopupGroupSettingStyle);
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    public View getView() {
        View view = View.inflate(context, R.layout.bottom_popuwindow, null);
        listView = (FixHListView) view.findViewById(R.id.item_bottom_pup_list);

        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional, and dismissal happens either way. Dismissing fires the
                // OnDismissListener, which restores the window alpha.
                if (listener != null) {
                    listener.onCancelClick(v);
                }
                BottomPopuWindow.this.dismiss();
            }
        };
        // Bounds the list height by a dimension resource, so long lists stay within that maximum.
        listView.setFixHeight(context.getResources().getDimensionPixelSize(R.dimen.bottom_window_max_height));
        view.findViewById(R.id.pop_cancel).setOnClickListener(l);
        return view;
    }

    public void show() {
        setWindowAlpha(0.6f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each call appends, so calling it twice with ["a"] gives two "a" rows. A null list still
     * installs a fresh adapter over whatever is already stored.
     */
    public void setInitAdapter(List<String> list) {
        if (list != null) {
            listString.addAll(list);
        }
        listView.setAdapter(new MyAdater());
    }
    public void setListViewItemListener(AdapterView.OnItemClickListener onItemClickListener) {
		// A null argument is ignored, so any earlier item listener stays in place.
		if(onItemClickListener != null){
			listView.setOnItemClickListener(onItemClickListener);
		}
	}

    public interface ClickListener {
        public void onCancelClick(View v);
    }

    class MyAdater extends BaseAdapter {

        @Override
        public int getCount() {
            return listString.size();
        }

        @Override
        public Object getItem(int position) {
            return listString.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a row and its Holder only when no recycled view is offered. Otherwise it
            // reuses the Holder stored in the view's tag.
            if (null == convertView) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_window_list_item, null);
                holder.tv = (TextView) convertView.findViewById(R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Entries are parsed as HTML, so markup such as <b>x</b> renders as styled text
            // instead of showing the literal tags.
            holder.tv.setText(Html.fromHtml(listString.get(position)));
            // A value of 0 means no color was set, and the row keeps its layout's color. As a
            // result, 0 itself can never be applied.
            if (textColor != 0) {
                holder.tv.setTextColor(textColor);
            }
            return convertView;
        }

        class Holder {
            TextView tv;
        }

    }
}
