package com.tools;

import android.widget.TextView;

/**
 * Puts the text of a message or post into a text view. Emotion tags ("[...]") stay as text,
 * since the app carries no emotion pictures.
 */
public class ImageSpanUtils {

    public void setImgTextView(TextView textView, String text) {
        textView.setText(text);
    }

    /** The text of a text view as it was set (emotion tags are text already), for copying. */
    public String getImageSpan(TextView textView, boolean transmit) {
        return textView.getText().toString();
    }
}
