/*
 * Turns @-mentions in an EditText into inline, colored image tokens. A filter installed by either
 * constructor calls goAt when an @ is typed. goAt opens the GroupView picker with the ids of
 * mentions still in the text. The host activity must pass the picker's result to doCallback.
 * doCallback records id-to-name pairs, inserts "@Name " at the cursor and rebuilds the text so
 * each known name is drawn as a bitmap span. Each span keeps its name text, which is how goAt
 * later tells which picked contacts are still mentioned.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.widget.EditText;

import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.contact.group.GroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtHelper {
    private EditText mEditText;
    private Paint paint;
    private Rect tempRect;
    private Activity context;
    private String selectedIds;
    private String nameStr;
    private String lastName;
    private Map<String, String> idNameMap = new HashMap<String, String>();

    private static final int AT_COLOR = Color.parseColor("#1abc9c");
    /**
     * Used both as the amount the token font is shrunk by and as the padding above and below the
     * drawn text.
     */
    private static final int OFFSET = UIhelper.dpToPx(2);

    public AtHelper(final Activity context, EditText edit) {
        this.mEditText = edit;
        this.context = context;
        // setFilters replaces any filters the EditText already had. The filter gets each edit's
        // new text in source. A lone half-width or full-width @ opens the picker, and returning
        // source leaves the edit itself unchanged.
        edit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠"))
                    goAt();
                return source;
            }
        }});
    }

    public AtHelper(final Activity context, EditText edit, final InputFilter inputFilter) {
        this.mEditText = edit;
        this.context = context;
        edit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This variant fires only while Constants.isXFNormal() is true. It also fires when
                // the inserted text merely ends with @, so a pasted "mail me@" opens the picker
                // too. The caller's filter runs second in the array.
                if (Constants.isXFNormal() && (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠") || source.toString().endsWith("@"))) {
                    goAt();
                }
                return source;
            }
        }, inputFilter});
    }

    public void goAt() {
        StringBuilder tmp = new StringBuilder();
        CharSequence content = mEditText.getText();
        List<String> nameList = new ArrayList<String>();
        if (!TextUtils.isEmpty(content)) {
            // The cast holds because an EditText's getText() returns an Editable, which is
            // Spannable.
            Spannable s = (Spannable) content;
            TextDrawable[] spans = s.getSpans(0, content.length(), TextDrawable.class);
            if (spans != null) {
                for (TextDrawable span : spans) {
                    nameList.add(span.text);
                }
            }
        }

        // Rebuilds the preselected ids, space separated, from the spans that remain. For example,
        // the map {7:"@Ann", 9:"@Bo"} with only "@Ann" left in the text sends "7 ".
        for (Map.Entry<String, String> entry : idNameMap.entrySet()) {
            if (nameList.contains(entry.getValue())) {
                tmp.append(entry.getKey()).append(" ");
            }
        }

        Intent intent = new Intent(context, GroupView.class);
        intent.putExtra("selected", tmp.toString());
        // The host's onActivityResult must match request code 2 before it calls doCallback.
        context.startActivityForResult(intent, 2);
    }

    public void doCallback(Intent data) {
        String tmpCidStr = data.getStringExtra("key_contact_id");
        if (TextUtils.isEmpty(tmpCidStr)) return;

        // For one contact, id "7" and name "Ann" give tmpNameStr "@Ann " and the arrays ["7"] and
        // ["@Ann"], so 7 maps to "@Ann". Ids beyond the number of names are not mapped.
        String tmpNameStr = "@" + data.getStringExtra("key_contact_name") + " ";
        String[] tmpCids = tmpCidStr.split(" ");
        String[] tmpNames = tmpNameStr.split(" ");
        if (tmpCids.length > 0) {
            for (int i = 0; i < tmpCids.length; i++) {
                if (tmpNames.length > i) {
                    idNameMap.put(tmpCids[i], tmpNames[i]);
                }
            }
        }

        selectedIds = selectedIds == null ? tmpCidStr : (selectedIds += tmpCidStr);
        // nameStr accumulates every token ever picked, and setAtImageSpan uses it to re-span all
        // mentions after the text is rebuilt.
        nameStr = nameStr == null ? tmpNameStr : (nameStr + tmpNameStr);
        lastName = tmpNameStr;

        int curIndex = mEditText.getSelectionStart();
        mEditText.getText().insert(curIndex, lastName);
        boolean isAtAction = data.getBooleanExtra("isAtAction", false);
        // Unless the result carries isAtAction set to true, the character before the cursor is
        // taken to be the typed @ and removed. For example, "hi @" with the cursor at 4 becomes
        // "hi @@Ann " and then "hi @Ann ".
        if (curIndex > 0 && !isAtAction)
            mEditText.getText().replace(curIndex - 1, curIndex, "");
        setAtImageSpan(nameStr);
    }

    private void setAtImageSpan(String nameStr) {
        String content = String.valueOf(mEditText.getText());
        if (content.endsWith("@") || content.endsWith("\uFF20")) {
            content = content.substring(0, content.length() - 1);
        }
        String tmp = content;
        SpannableString ss = new SpannableString(tmp);

        if (nameStr != null) {
            String[] names = nameStr.split(" ");
            if (names.length > 0) {

                for (String name : names) {
                    if (name != null && name.trim().length() > 0) {
                        Bitmap bmp = getNameBitmap(name);
                        // Only the first occurrence of each name gets a span, because indexOf
                        // returns the earliest match. EXCLUSIVE_EXCLUSIVE keeps text typed at
                        // either edge outside the token.
                        if (tmp.contains(name) && (tmp.indexOf(name) + name.length()) <= tmp.length()) {
                            ss.setSpan(new TextDrawable(bmp, name), tmp.indexOf(name), tmp.indexOf(name)
                                    + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        // setTextKeepState swaps in the spanned text while keeping the cursor and selection where
        // they were.
        mEditText.setTextKeepState(ss);
    }

    private Bitmap getNameBitmap(String name) {
        String s = "" + name;
        // Paint and tempRect are built once, on the first token, using the editor's text size at
        // that moment.
        if (paint == null) {
            paint = new Paint();
            if (Constants.isXFNormal()) {
                paint.setColor(Color.parseColor("#1abc9c"));
            } else {
                paint.setColor(AT_COLOR);
            }
            paint.setAntiAlias(true);
            paint.setTextSize(mEditText.getTextSize() - OFFSET);
            tempRect = new Rect();
        }

        paint.getTextBounds(s, 0, s.length(), tempRect);
        int width = (int) paint.measureText(s);
        // The bitmap is as wide as the text's advance and as tall as its ink bounds plus OFFSET on
        // each side.
        Bitmap bmp = Bitmap.createBitmap(width, tempRect.height() + OFFSET * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Because ascent is negative, the abs term equals the font's full ascent-to-descent span.
        // The baseline therefore sits half that span below the vertical middle.
        int baseY = (int) (canvas.getHeight() / 2 + Math.abs(paint.ascent() - Math.abs(paint.descent())) / 2);
        canvas.drawText(s, tempRect.left, baseY, paint);

        return bmp;
    }

    /**
     * Baseline-aligned span that shows a name bitmap in place of its characters. The text field
     * keeps the name so goAt can read mentions back out of the Editable.
     */
    private class TextDrawable extends DynamicDrawableSpan {
        Bitmap bitmap;
        String text;

        public TextDrawable(Bitmap bitmap, String text) {
            super(DynamicDrawableSpan.ALIGN_BASELINE);
            this.bitmap = bitmap;
            this.text = text;
        }

        @Override
        public Drawable getDrawable() {
            // A new drawable is made on each call, sized to the bitmap and using the activity's
            // resources.
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return drawable;
        }

    }

}
