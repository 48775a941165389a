/*
 * Lays the whole dialog out in code, with no layout file: a vertical column of title, message, a
 * hidden EditText and a row of Cancel and OK aligned to the end. The setters return this, so they
 * can be chained before show(). The button listeners are fields read only at click time, so they
 * may be set or replaced before or after the dialog is shown.
 */
package cn.com.belterix.clover.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog: title, message, an optional text box and two buttons. A button click closes
 * the dialog and then tells its listener (which may show the dialog again).
 */
public class FoxConfirmDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final EditText etInput;
    private final Button btnPositive;
    private final Button btnNegative;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Both ids are resolved at once with getString, which throws if either is not a string
     * resource of the context.
     */
    public FoxConfirmDialog(Context context, int titleId, int contentId) {
        this(context, context.getString(titleId), context.getString(contentId));
    }

    public FoxConfirmDialog(Context context, String title, String content) {
        super(context);
        // This must run before setContentView, since Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels: at density 2.0 pad is 32, so the column gets 32 px all round
        // and the message gets 16 px above and below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setText(title);
        tvContent = new TextView(context);
        tvContent.setText(content);
        tvContent.setPadding(0, pad / 2, 0, pad / 2);
        etInput = new EditText(context);
        // GONE takes no room, so the dialog lays out as if the box were absent until
        // setEditTextVisbile shows it.
        etInput.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        btnNegative = new Button(context);
        btnNegative.setText(android.R.string.cancel);
        btnPositive = new Button(context);
        btnPositive.setText(android.R.string.ok);
        // Cancel is added first, so in a left-to-right layout it sits to the left of OK.
        buttons.addView(btnNegative);
        buttons.addView(btnPositive);
        root.addView(tvTitle);
        root.addView(tvContent);
        root.addView(etInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A null listener means the click only closes the dialog.
                if (positiveListener != null) {
                    positiveListener.onClick(FoxConfirmDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(FoxConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    public FoxConfirmDialog setOnPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public FoxConfirmDialog setOnNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public FoxConfirmDialog setPositiveButtonText(int resId) {
        btnPositive.setText(resId);
        return this;
    }

    public FoxConfirmDialog setPositiveButtonText(String text) {
        btnPositive.setText(text);
        return this;
    }

    public FoxConfirmDialog setNegativeButtonText(int resId) {
        btnNegative.setText(resId);
        return this;
    }

    public FoxConfirmDialog setNegativeButtonText(String text) {
        btnNegative.setText(text);
        return this;
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    /** Shows the text box under the message and returns it. */
    public EditText setEditTextVisbile() {
        // Each call returns the same box, and dismissing leaves its text in place, so a positive
        // listener can still read what was typed.
        etInput.setVisibility(View.VISIBLE);
        return etInput;
    }

    public void setTextViewContentMinLines(int lines) {
        // This sets only a floor, so longer messages still grow the view.
        tvContent.setMinLines(lines);
    }
}
