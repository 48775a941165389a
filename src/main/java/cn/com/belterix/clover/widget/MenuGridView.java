/*
 * Lets a finger lifted over no item go to a listener before the grid's own handling; with no
 * listener set, or for any other event, the grid behaves as usual.
 */
package cn.com.belterix.clover.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/** A grid that reports taps on its empty space (outside every item). */
public class MenuGridView extends GridView {

    public interface OnSpaceClickListener {
        /** Returns true when it handled the tap. */
        boolean onSpaceClick();
    }

    private OnSpaceClickListener onSpaceClickListener;

    public MenuGridView(Context context) {
        super(context);
    }

    public MenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSpaceClickListener(OnSpaceClickListener listener) {
        this.onSpaceClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the lift counts, and pointToPosition gives INVALID_POSITION for a point on no item,
        // such as the empty cells after the last item.
        if (onSpaceClickListener != null && ev.getAction() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // When the listener returns false the grid still gets the event, so its normal
            // handling is kept.
            return onSpaceClickListener.onSpaceClick() || super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}
