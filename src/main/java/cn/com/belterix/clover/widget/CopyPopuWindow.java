/*
 * A popup built on PopupWindowHelper that shows a title text plus two extra text rows. getView
 * inflates the layout and caches the three TextViews. It also makes a tap anywhere on the root
 * view dismiss the popup. show places the inherited popupWindow over parent with FILL_VERTICAL
 * gravity. dismiss runs the inherited dismissal and then notifies the optional
 * WindowDismissListener.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.utils.PopupWindowHelper;

public class CopyPopuWindow extends PopupWindowHelper {
    /**
     * tv, tvPasscode and tvLoginQA are assigned in getView, so the setters and getters below need
     * the view to have been built first.
     */
    TextView tv;
    private TextView tvPasscode;
    private TextView tvLoginQA;

    private WindowDismissListener dismissListener;

    public void setDismissListener(WindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public CopyPopuWindow(Context context, View parent) {
        super(context, parent);
    }

    @Override
    public View getView() {
        View view = View.inflate(mContext, R.layout.copy_popuwindow, null);
        tv = (TextView) view.findViewById(R.id.dialog_title);
        tvPasscode = (TextView) view.findViewById(R.id.id_dialog_passcode_reset);
        tvLoginQA = (TextView) view.findViewById(R.id.id_login_qa);
        // A tap on the root view itself closes the popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void show() {
        popupWindow.showAtLocation(parent, Gravity.FILL_VERTICAL, 0, 0);
    }

    @Override
    public void dismiss() {
        // The base dismissal runs first, and only afterwards is the listener told.
        super.dismiss();
        if(dismissListener != null){
            dismissListener.dismiss();
        }
    }

    public void setTvText(String str) {
        tv.setText(str);
    }

    public void setTvOnClickListener(View.OnClickListener listener) {
        // Passing null does not clear the handler. It installs one that dismisses the popup
        // instead.
        if (listener != null) {
            tv.setOnClickListener(listener);
        } else {
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public TextView getPasscodeResetText() {
        // Calling the getter also makes the row visible, so callers get a shown view they can
        // configure.
        tvPasscode.setVisibility(View.VISIBLE);
        return tvPasscode;
    }

    public TextView getLoginQA() {
        // Like getPasscodeResetText, this reveals the row as a side effect of fetching it.
        tvLoginQA.setVisibility(View.VISIBLE);
        return tvLoginQA;
    }

    public interface WindowDismissListener{
        void dismiss();
    }
}
