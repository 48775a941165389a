package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belterix.clover.R;

import com.widget.RotateImageView;

/**
 * The title bar of a screen, found in its layout: back button (and back text), title, close,
 * operate text, plus and sift buttons, and a radio group for screens with tabs in the title.
 * Back finishes the activity unless the button listener handles the click.
 */
public class HeaderView {

    /** Returns true when it has handled the back click itself. */
    public interface OnButtonClickListener {
        boolean onClick(View view);
    }

    private final View root;
    private final Activity activity;
    private OnButtonClickListener listener;

    private RotateImageView rivBack;
    private RotateImageView rivPlus;
    private RotateImageView rivSift;
    private TextView titleTv;
    private TextView operateTv;
    private View tvBack;
    private View tvClose;
    private RadioGroup studyRadioGroup;

    public HeaderView(View root) {
        this.root = root;
        this.activity = root.getContext() instanceof Activity ? (Activity) root.getContext() : null;
        findViews();
    }

    public HeaderView(Activity activity) {
        this(activity, null);
    }

    /** The view type names the screen; the bar is the same for all. */
    public HeaderView(Activity activity, ViewType viewType) {
        this.activity = activity;
        this.root = activity.getWindow().getDecorView();
        findViews();
    }

    /** The tab pages' title bars name their views widget_header_*. */
    private void findViews() {
        rivBack = find(R.id.header_back, R.id.widget_header_back, RotateImageView.class);
        rivPlus = find(R.id.header_plus, R.id.widget_header_plus, RotateImageView.class);
        rivSift = find(R.id.header_sift, R.id.widget_header_sift, RotateImageView.class);
        titleTv = find(R.id.header_title, R.id.widget_header_title, TextView.class);
        operateTv = find(R.id.header_operate, R.id.widget_header_tweet_text_operate, TextView.class);
        tvBack = root.findViewById(R.id.tv_back);
        tvClose = root.findViewById(R.id.tv_close);
        studyRadioGroup = (RadioGroup) root.findViewById(R.id.header_radio_group);
    }

    private <T extends View> T find(int id, int widgetId, Class<T> type) {
        View view = root.findViewById(id);
        if (view == null) {
            view = root.findViewById(widgetId);
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    /** Wires the back button; call from the screen's onCreate. */
    public void onCreate(Bundle savedInstanceState) {
        if (rivBack != null) {
            rivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((listener == null || !listener.onClick(v)) && activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setTitle(int resId) {
        if (titleTv != null) {
            titleTv.setText(resId);
        }
    }

    public void setVisibility(int visibility) {
        View bar = root.findViewById(R.id.header_layout);
        if (bar != null) {
            bar.setVisibility(visibility);
        }
    }

    public RotateImageView getRivBack() {
        return rivBack;
    }

    public RotateImageView getRivPlus() {
        return rivPlus;
    }

    public RotateImageView getRivSift() {
        return rivSift;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getOperateTextView() {
        return operateTv;
    }

    public View getTvBack() {
        return tvBack;
    }

    public View getTvClose() {
        return tvClose;
    }

    public RadioGroup getStudyRadioGroup() {
        return studyRadioGroup;
    }
}
