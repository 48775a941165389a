/*
 * Image-loader displayer that swaps each loaded bitmap for a CircleDrawable. The drawable fills a
 * circle with a bitmap shader, and on each bounds change it maps the bitmap's inset rectangle onto
 * the view's inset rectangle, so the picture is stretched to the bounds before the circle clips
 * it.
 */
package cn.com.belterix.clover.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/** Shows pictures cut to a circle, margin pixels inside the view's bounds. */
public class CircleBitmapDisplayer implements BitmapDisplayer {
    private final int margin;

    public CircleBitmapDisplayer(int margin) {
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (!(imageAware instanceof ImageViewAware)) {
            // Only ImageView wrappers are accepted; any other target fails here instead of being
            // skipped.
            throw new IllegalArgumentException("ImageAware should wrap ImageView");
        }
        imageAware.setImageDrawable(new CircleDrawable(bitmap, margin));
    }

    /** A bitmap drawn as the largest circle that fits the bounds. */
    public static class CircleDrawable extends Drawable {
        private final int margin;
        private final RectF bounds = new RectF();
        private final RectF bitmapRect;
        private final BitmapShader shader;
        private final Paint paint;

        public CircleDrawable(Bitmap bitmap, int margin) {
            this.margin = margin;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The source is inset by margin too: a 100x80 bitmap with margin 5 samples 5..95 by
            // 5..75.
            bitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect b) {
            super.onBoundsChange(b);
            // Built from the new width and height: a 60x60 view with margin 4 draws within 4..56.
            bounds.set(margin, margin, b.width() - margin, b.height() - margin);
            android.graphics.Matrix m = new android.graphics.Matrix();
            // FILL scales each axis separately, so a non-square bitmap is stretched rather than
            // cropped.
            m.setRectToRect(bitmapRect, bounds, android.graphics.Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(m);
        }

        @Override
        public void draw(Canvas canvas) {
            // Half the shorter side: a 52x40 area centred at 30,24 gets radius 20.
            float r = Math.min(bounds.width(), bounds.height()) / 2;
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, paint);
        }

        @Override
        public int getOpacity() {
            // Pixels outside the circle are left unpainted.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
