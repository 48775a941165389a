/*
 * Lets ProgressBar's horizontal style draw the bar, then draws one line of text in its own paint
 * over it, placed by the horizontal part of the gravity given to setText.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/** A horizontal progress bar with a text drawn over it (left, centred or right). */
public class TextProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int gravity = Gravity.CENTER;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Passing progressBarStyleHorizontal as the default style attribute makes the bar
        // horizontal without a style in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // scaledDensity follows the user's font size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xff333333);
    }

    public void setText(String text, int gravity) {
        // null becomes empty so onDraw can always measure the text.
        this.text = text == null ? "" : text;
        this.gravity = gravity;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x;
        // Only the horizontal bits count, so CENTER_VERTICAL|LEFT gives LEFT; any value that is
        // neither left nor right centres the text.
        int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (h == Gravity.LEFT || h == Gravity.START) {
            x = getPaddingLeft();
        } else if (h == Gravity.RIGHT || h == Gravity.END) {
            x = getWidth() - getPaddingRight() - bounds.width();
        } else {
            x = (getWidth() - bounds.width()) / 2;
        }
        // bounds.centerY is negative for text above the baseline, so this puts the middle of the
        // text on the middle of the bar.
        int y = getHeight() / 2 - bounds.centerY();
        canvas.drawText(text, x, y, paint);
    }
}
