/*
 * Colours @-mentions in chat, forum and notice text with one fixed ForegroundColorSpan colour; a
 * mention is an '@' followed by a run of non-whitespace characters.
 */
package cn.com.belterix.clover.common;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtTagHelper {

	private static final String REGULAR = "@\\S+";
	private static int atColor = Color.parseColor("#333333");
	/**
	 * 针对聊天和论坛; returns source with its @tags coloured (source itself when it has none)
	 */
	public static CharSequence gatherAtTags(CharSequence source) {
		if (!TextUtils.isEmpty(source)) {
			SpannableStringBuilder ss = null;
			Matcher m = Pattern.compile(REGULAR).matcher(source);
			while (m.find()) {
				// 匹配到@tag
				String text = m.group(0);
				if (text != null) {
					// The builder is made only on the first match, so text without any tag comes
					// back as the very same object.
					if (ss == null) {
						ss = new SpannableStringBuilder(source);
					}
					// tag在source中的位置
					int start = m.start();
					if (start != -1) {
						ss.setSpan(new ForegroundColorSpan(atColor), start, text.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			if (ss != null) {
				return ss;
			}
		}
		return source;
	}
	
	/**
	 * 针对通知公告，作业，班级相册等
	 */
	public static void gatherAtTags(CharSequence source, SpannableStringBuilder ss) {
		// Offsets come from source and are applied to ss, so ss must hold the same text as source
		// at the same positions.
		if (!TextUtils.isEmpty(source)) {
			Matcher m = Pattern.compile(REGULAR).matcher(source);
			while (m.find()) {
				// 匹配到@tag
				String text = m.group(0);
				if (text != null) {
					if (ss == null) {
						ss = new SpannableStringBuilder(source);
					}
					// tag在source中的位置
					int start = m.start();
					if (start != -1) {
						// 设置颜色 start, end
						ss.setSpan(new ForegroundColorSpan(atColor), start, m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
	}
}
