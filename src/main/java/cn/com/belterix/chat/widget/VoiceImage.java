/*
 * Draws a round hold-to-talk button: a bitmap centred in a square view and, while pressed, a
 * filled circle whose radius grows with microphone volume. Touch down starts listening through the
 * SpeechHelper. Touch up stops listening and touch cancel cancels it; both reset the pressed
 * state, and the owner hears of start and end through OnSpeechListener. Volume reports arrive in
 * callback(int), become a level from 0 to 4, and redraw through setLevel. setSpeechCallback must
 * run before the first touch, because the touch handler uses the helper it creates.
 */
package cn.com.belterix.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.utils.SpeechHelper;

import com.iflytek.cyhl.sz.R;

/**
 * 语音输入，按住说话
 */
public class VoiceImage extends View implements SpeechHelper.VolumeCallback {
    /*半径和间距*/
    private int radio = UIhelper.dpToPx(5.0F);
    /**
     * Extra steps of radio added around the bitmap while pressed; reset() drops outSize to 0 and
     * the next press restores it.
     */
    private static final int DEFAULT_OUT_SIZE = 2;
    /**
     * Highest volume level; it also reserves room for the largest circle in the measured size and
     * in the bitmap offset.
     */
    private static final float MAX_LEVEL = (float) 4.0;
    private int outSize = DEFAULT_OUT_SIZE;

    private int imageColor;

    private Bitmap bitmap;//语音图片
    private boolean isPressed;//是否按下
    private int radius;//语音图片的半径
    private float imgOffset;//距离中心
    private Paint paint;

    private OnSpeechListener speechListener;
    private int centerX;
    private int centerY;
    private int curLevel;//当前音量等级
    private int coverColor;//录制按钮按下的颜色

    /**
     * Redraws only when the level actually changes, so repeated equal volume reports cost no
     * frame.
     */
    public void setLevel(int level) {
        if (level != this.curLevel) {
            this.curLevel = level;
            invalidate();
        }
    }

    public VoiceImage(Context context) {
        this(context, null);
    }

    public VoiceImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The side leaves room for the largest circle on every side: with radius 40 px and radio
        // 10 px, (40 + (4 + 2) * 10) * 2 = 200 px. The incoming specs are ignored, so the view is
        // always square.
        int length = (int) ((radius + (MAX_LEVEL + outSize) * radio) * 2);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(length, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private SpeechHelper speechHelper;

    private void init() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_voice_holder);
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        imageColor = getResources().getColor(R.color.voice_color);
        coverColor = getResources().getColor(R.color.voice_cover_color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both centre coordinates use the width, relying on onMeasure having made the view square.
        centerX = centerY = w / 2;
        // The offset equals the margin left by onMeasure, so the bitmap's centre lands on the view
        // centre; with the numbers above, 60 + 40 = 100 = 200 / 2.
        imgOffset = radio * (MAX_LEVEL + outSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(imageColor);

        canvas.save();
        canvas.translate(imgOffset, imgOffset);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();

        // The cover circle is drawn after the bitmap, so it paints over it; at level 3 its radius
        // is 40 + (3 + 2) * 10 = 90 px, inside the 100 px half side.
        if (isPressed) {
            paint.setColor(coverColor);
            canvas.drawCircle(centerX, centerY, radius + (curLevel + outSize) * radio, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = MotionEventCompat.getActionMasked(event);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                // outSize is restored here because reset() zeroed it on the previous release.
                outSize = DEFAULT_OUT_SIZE;
                speechHelper.startListening();
                invalidate();
                if (speechListener != null) {
                    speechListener.onSpeechStart();
                }
                break;

            case MotionEvent.ACTION_UP:
                speechHelper.stopListening();
                reset();
                if (speechListener != null) {
                    speechListener.onSpeechEnd();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                speechHelper.cancel();
                reset();
                if (speechListener != null) {
                    speechListener.onSpeechEnd();
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming here, including the
        // up or cancel that stops listening.
        return true;
    }

    private void reset() {
        isPressed = false;
        outSize = 0;
        curLevel = 0;
        invalidate();
    }

    /**
     * Integer division by 6 and a cap at MAX_LEVEL give the level: a volume of 20 gives 3, and 30
     * gives 5, which is capped to 4.
     */
    @Override
    public void callback(int volume) {
        /*五个等级最好*/
        setLevel((int) Math.min(volume / 6, MAX_LEVEL));
    }

    interface OnSpeechListener {
        void onSpeechStart();

        void onSpeechEnd();
    }

    public void setSpeechListener(OnSpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    /**
     * Builds the helper only once and keeps it until onDestroy; later calls only swap the result
     * callback. The second setCallback passes this view, so volume reports reach callback(int).
     */
    public void setSpeechCallback(SpeechHelper.SpeechCallback callback) {
        if (speechHelper == null) {
            speechHelper = new SpeechHelper.
                    Builder().
                    setContext(getContext()).
                    setAsrPtt("1").//开启标点
                            setVadBos("100000").//前端超时
                            setVadEos("100000").
                            build();
        }
        speechHelper.setCallback(callback);
        speechHelper.setCallback(this);
    }

    /**
     * Clearing the field lets the next setSpeechCallback build a fresh helper.
     */
    public void onDestroy() {
        if (speechHelper != null) {
            speechHelper.close();
            speechHelper = null;
        }
    }

    /**
     * 清理
     */
    public void cleanDrawCache() {
        // A recycled bitmap can no longer be drawn, so this belongs with teardown, as in
        // VoiceInputLayout.onDetachedFromWindow.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
