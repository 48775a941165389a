/*
 * Draws a faint full ring, a solid arc for the progress that starts at the top and turns
 * clockwise, and the percent text centred in the view. setProgress clamps the value and redraws.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills with the progress (0 to 100) and shows the percent in its middle. */
public class RoundProgressBarWidthNumber extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public RoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and turned into pixels by the density.
        float d = context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * d);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(12 * d);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring inside the view; a 3-pixel stroke in a
        // 100-pixel view gives an oval from 1.5 to 98.5.
        float half = ring.getStrokeWidth() / 2;
        RectF oval = new RectF(half, half, getWidth() - half, getHeight() - half);
        ring.setColor(0x55ffffff);
        canvas.drawArc(oval, 0, 360, false, ring);
        ring.setColor(0xffffffff);
        // -90 degrees is the top; 45 percent sweeps 162 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ring);
        // Subtracting half of descent plus ascent (ascent is negative) lowers the baseline so the
        // middle of the text sits on the view's centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
