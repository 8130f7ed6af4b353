package com.bm.heattreasure.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

public class WidgetTools {

	public static void setText(TextView tv, String text) {
		// The literal string "null" is shown as empty, like a real null or "".
		if ("null".equals(text) || "".equals(text) || text == null) {
			setText(tv, "", "");
		} else {
			setText(tv, text, "");
		}
	}

	/**
	 * 
	 * @param tv
	 *            TextView
	 * @param text
	 *            显示内容
	 * @param defaultText
	 *            默认文字(""or"lol")
	 */
	public static void setText(TextView tv, String text, String defaultText) {

		// TextUtils.isEmpty covers both null and "", so either falls back to defaultText.
		if (TextUtils.isEmpty(text)) {

			tv.setText(defaultText);
		} else {
			tv.setText(text);
		}
	}

	/**
	 * 设置1个参数的文本
	 * 
	 * @param tv
	 *            TextView
	 * @param resId
	 *            资源Id
	 * @param param
	 *            参数
	 */
	public static void setText(TextView tv, Context context, String param,
			int resId) {
		String str = context.getResources().getString(resId);
		// The string resource needs one placeholder that accepts a String, such as %s.
		tv.setText(String.format(str, param));
	}

	/**
	 * 设置1个参数的文本
	 * 
	 * @param tv
	 *            TextView
	 * @param resId
	 *            资源Id
	 * @param param
	 *            参数
	 */
	public static void setText(TextView tv, Context context, int param,
			int resId) {
		String str = context.getResources().getString(resId);
		// The string resource needs one integer placeholder, such as %d.
		tv.setText(String.format(str, param));
	}

	/**
	 * 设置2个参数的文本
	 * 
	 * @param tv
	 *            TextView
	 * @param resId
	 *            资源Id
	 * @param param1
	 *            参数1
	 * @param param2
	 *            参数2
	 */
	public static void setText(TextView tv, Context context, String param1,
			String param2, int resId) {
		String str = context.getResources().getString(resId);
		// The two values fill the resource's placeholders in order: param1 first, then param2.
		tv.setText(String.format(str, param1, param2));
	}

	/**
	 * 设置TextView添加横线
	 */
	public static void setTextViewStyle(TextView textView, String text) {
		textView.setText(text);
		// setFlags replaces the paint's whole flag set with strike-through rather than adding to
		// the existing flags.
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
