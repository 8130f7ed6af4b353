/*
 * Sets TextView text, falling back to a default when the value is empty.
 */
package com.bm.heattreasure.view;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Null-safe text setting for TextView, EditText and Button.
 */
public class TextTools {

    /** null, "" and "null" show as empty text */
    public static void setText(TextView tv, String text) {
        // The literal text "null" is blanked before the empty check, so it shows the fallback.
        if ("null".equals(text)) {
            text = "";
        }
        setText(tv, text, "");
    }

    /**
     * @param text        显示内容
     * @param defaultText text为空时显示的默认文字
     */
    public static void setText(TextView tv, String text, String defaultText) {
        // TextUtils.isEmpty covers both null and "", so either shows defaultText.
        if (TextUtils.isEmpty(text)) {
            tv.setText(defaultText);
        } else {
            tv.setText(text);
        }
    }
}
