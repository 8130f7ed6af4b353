/*
 * Wraps one Toast made by makeText_2. Callers keep the object, change its text with setText and
 * call show again rather than making a new toast each time, and cancel hides it. The private
 * constructor makes makeText_2 the only way to create one.
 */
package com.bm.heattreasure.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The ui base classes' toast: one is made once and then shown again with new text.
 */
public class XToast {

    private final Toast toast;

    private XToast(Toast toast) {
        this.toast = toast;
    }

    /** duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1) */
    public static XToast makeText_2(Context context, String text, int duration) {
        return new XToast(Toast.makeText(context, text, duration));
    }

    public void setText(String text) {
        toast.setText(text);
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }
}
