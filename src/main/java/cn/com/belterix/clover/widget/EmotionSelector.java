/*
 * Builds a hidden grid of twelve emotion tags plus a final delete cell, and reports each tap to
 * one listener as a selected tag, a delete or a blank cell. onCreate must run before show, since
 * it creates the grid that show uses. onCreate also adds the grid to the activity's R.id.container
 * when that view exists. The listener may be set before or after onCreate, and taps while none is
 * set are ignored.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import cn.com.belterix.clover.R;

/**
 * The emotion panel under a message box (added at the end of the screen's R.id.container).
 * Emotions are tags like "[微笑]" in the text; the last cell deletes.
 */
public class EmotionSelector {

    public interface EmotionActionListener {
        void onEmotionSelect(SpannableString emotion);

        void onEmotionDelete();

        void onBlankEmotionSelect();
    }

    private static final String[] EMOTIONS = {"[微笑]", "[大笑]", "[害羞]", "[流泪]", "[生气]", "[惊讶]",
            "[点赞]", "[鼓掌]", "[握手]", "[爱心]", "[再见]", "[晚安]"};
    private static final String DELETE = "⌫";

    private final Activity activity;
    private GridView grid;
    private EmotionActionListener listener;

    public EmotionSelector(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        grid = new GridView(activity);
        grid.setNumColumns(6);
        grid.setVisibility(View.GONE);
        // The cells are the twelve tags followed by the delete symbol, thirteen in all; with six
        // columns they fill two full rows and one cell of a third.
        String[] cells = new String[EMOTIONS.length + 1];
        System.arraycopy(EMOTIONS, 0, cells, 0, EMOTIONS.length);
        cells[EMOTIONS.length] = DELETE;
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, cells));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                // Position 0 yields "[微笑]" wrapped in a SpannableString, and position 12, the
                // delete cell, calls onEmotionDelete.
                if (position < EMOTIONS.length) {
                    listener.onEmotionSelect(new SpannableString(EMOTIONS[position]));
                } else if (position == EMOTIONS.length) {
                    listener.onEmotionDelete();
                } else {
                    listener.onBlankEmotionSelect();
                }
            }
        });
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        if (container != null) {
            container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setEmotionActionListener(EmotionActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        grid.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // hide may be called before onCreate, and then it does nothing; show has no such check.
        if (grid != null) {
            grid.setVisibility(View.GONE);
        }
    }
}
