/*
 * Draws a short text in white, centered on a gray filled circle. The default text is a single
 * character. The view sizes itself as a square big enough for the text bounds plus padding on each
 * side, and caches that size in spec until setText clears it. onSizeChanged derives the circle
 * center, radius and text baseline from the final size.
 */
package cn.com.belterix.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.belterix.clover.album.tools.UIhelper;

public class NameImage extends View {

    private int radius;
    private int centerX;
    private int centerY;
    private float baseX;
    private float baseY;

    private String text = "翻";
    private Rect tempRect = new Rect();
    /**
     * A cached EXACTLY measure spec for both sides. Zero means it must be recalculated from the
     * current text.
     */
    private int spec;
    private int textPaintSize = UIhelper.dpToPx(18);
    private int textPadding = UIhelper.dpToPx(12);
    private Paint textPaint;
    private Paint bgPaint;

    public NameImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs. The side is the larger text dimension plus twice the
        // padding, so bounds of 18x20 px with 12 px padding give a 44 px square. tempRect keeps
        // the bounds for centering in onDraw.
        if (spec == 0) {
            textPaint.getTextBounds(text, 0, text.length(), tempRect);
            spec = MeasureSpec.makeMeasureSpec(Math.max(tempRect.width() + textPadding * 2, tempRect.height() + textPadding * 2), MeasureSpec.EXACTLY);
        }
        super.onMeasure(spec, spec);
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textPaintSize);
        textPaint.setColor(Color.WHITE);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.GRAY);

    }

    public void setText(String text) {
        this.text = text;
        // Clearing spec forces onMeasure to measure the new text. requestLayout applies the new
        // size and invalidate redraws.
        this.spec = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Half of the smaller side, so the circle fits even if the parent forces a non-square
        // size.
        radius = Math.min(w, h) / 2;
        centerX = w / 2;
        centerY = h / 2;

        baseX = centerX - tempRect.width() / 2;
        // ascent is negative, so this moves the baseline down to center the glyphs: with ascent
        // -17 and descent 4, baseY is centerY + 6.5.
        baseY = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed here because new text of the same size never triggers onSizeChanged, while
        // onMeasure has refreshed tempRect.
        baseX = centerX - tempRect.width() / 2;
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        canvas.drawText(text, baseX, baseY, textPaint);
    }
}
