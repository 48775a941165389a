/*
 * A confirmation dialog with a title, scrollable content, an optional status image and up to two
 * buttons. Its root is sized to the screen width minus twice the xlarge padding. The buttons stay
 * hidden until a click listener is attached through the chaining setters, which return the dialog.
 * hide() is overridden to dismiss the dialog, so a button click ends it. show(), hide() and
 * onStop() all report to the display listener.
 */
package cn.com.belterix.courseelective.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.util.PhoneUtils;

import com.iflytek.cyhl.sz.R;

public class CourseElectiveConfirmDialog extends Dialog {

    /**
     * Used for string lookups, and cast to Activity in the constructor, so it must be an Activity
     * or construction throws ClassCastException.
     */
    private Context context;

    public interface OnDialogDisplayListener {
        public void onDialogShow();

        public void onDialogHide();
    }

    /**
     * When false, a positive click leaves the dialog open. Only setDismissDisable changes it, and
     * nothing turns it back on.
     */
    private boolean dimissEnable = true;
    private OnDialogDisplayListener onDialogDisplayListener;
    private LinearLayout llDialog;
    private TextView tvTitle, tvContent;
    private Button btnPositive, btnNegative;
    private ImageView ivStatus;

    /**
     * The public constructors chain through this one, which wires every view field and hides both
     * buttons.
     */
    private CourseElectiveConfirmDialog(Context context) {
        super(context, R.style.CourseElectiveDialog);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_courseelective_confirm);

        llDialog = (LinearLayout) findViewById(R.id.dialog);
        tvTitle = (TextView) findViewById(R.id.dialog_title);
        btnNegative = (Button) findViewById(R.id.dialog_button_negative);
        btnPositive = (Button) findViewById(R.id.dialog_button_positive);
        tvContent = (TextView) findViewById(R.id.dialog_content);
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        ivStatus = (ImageView) this.findViewById(R.id.iv_status);

        int padding = context.getResources().getDimensionPixelSize(
                R.dimen.padding_xlarge);
        // Example: with a 1080 px window and 48 px padding, the content width is 1080 - 96 = 984
        // px.
        int contentWidth = PhoneUtils.getWindowWidth((Activity) context)
                - padding * 2;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        llDialog.setLayoutParams(params);

        // 默认情况下不显示
        btnPositive.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);

        tvContent.setVisibility(View.VISIBLE);

    }

    public void setContentGravity(int gravity) {
        tvContent.setGravity(gravity);
    }

    public void setImageStatusShow() {
        ivStatus.setVisibility(View.VISIBLE);
    }

    public void setImageStatusDrawable(int resId) {
        ivStatus.setImageResource(resId);
    }

    public CourseElectiveConfirmDialog(Context context, int titleId, int contentId) {
        this(context, context.getString(titleId), context.getString(contentId));
    }

    public CourseElectiveConfirmDialog(Context context, String title, String content) {
        this(context);
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    /**
     * This constructor and the next skip view wiring, so every view field stays null on instances
     * built through them.
     */
    private CourseElectiveConfirmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private CourseElectiveConfirmDialog(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Attaching a listener shows the button, and calling this again replaces its handler. The
     * listener always receives which = 0, as the negative button's listener does, so one shared
     * listener cannot tell the two buttons apart by that argument.
     */
    public CourseElectiveConfirmDialog setOnPositiveButtonClickListener(
            final OnClickListener onPositiveButtonClickListener) {
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the callback sees it already
                // dismissed.
                if (dimissEnable) {
                    hide();
                }
                if (onPositiveButtonClickListener != null)
                    onPositiveButtonClickListener.onClick(
                            CourseElectiveConfirmDialog.this, 0);
            }
        });
        return this;
    }

    public void setDismissDisable() {
        dimissEnable = false;
    }

    public CourseElectiveConfirmDialog setOnNegativeButtonClickListener(
            final OnClickListener onNegativeButtonClickListener) {
        btnNegative.setVisibility(View.VISIBLE);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button always closes the dialog and ignores dimissEnable.
                hide();
                if (onNegativeButtonClickListener != null)
                    onNegativeButtonClickListener.onClick(
                            CourseElectiveConfirmDialog.this, 0);
            }
        });
        return this;
    }

    public CourseElectiveConfirmDialog setPositiveButtonText(int resId) {
        return setPositiveButtonText(context.getString(resId));
    }

    public CourseElectiveConfirmDialog setPositiveButtonText(String text) {
        // These null checks matter only for instances built through the private constructors that
        // skip view wiring.
        if (btnPositive != null) {
            btnPositive.setText(text);
        }
        return this;
    }

    public CourseElectiveConfirmDialog setNegativeButtonText(int resId) {
        if (btnNegative != null) {
            btnNegative.setText(context.getString(resId));
        }
        return this;
    }

    public CourseElectiveConfirmDialog setNegativeButtonText(String text) {
        if (btnNegative != null) {
            btnNegative.setText(text);
        }
        return this;
    }

    /**
     * Makes the content visible again, undoing hideContentTextView.
     */
    public void setContent(String message) {
        if (tvContent != null) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(message);
        }
    }

    /**
     * Calls super.dismiss rather than super.hide. Dismissing also runs onStop, so a dialog closed
     * through here reports onDialogHide twice.
     */
    @Override
    public void hide() {
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogHide();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The listener is told before the window appears.
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogShow();
        }
        super.show();
    }

    @Override
    protected void onStop() {
        if (onDialogDisplayListener != null) {
            onDialogDisplayListener.onDialogHide();
        }
        super.onStop();
    }

    /**
     * Set this before show(), or the first onDialogShow is missed.
     */
    public CourseElectiveConfirmDialog setOnDialogDisplayListener(
            OnDialogDisplayListener listener) {
        this.onDialogDisplayListener = listener;
        return this;
    }

    public void setTextViewContentMinLines(int num) {
        tvContent.setMinLines(num);
    }

    public void hideContentTextView(){
        tvContent.setVisibility(View.GONE);
    }
}
