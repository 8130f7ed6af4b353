/*
 * Wraps a platform Toast; makeText builds it and shows it at once, and show displays the same
 * toast again.
 */
package com.bm.heattreasure.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast that is shown as soon as it is made: most callers only call makeText; show() shows it
 * again.
 */
public class CustomerToast {

    private final Toast toast;

    private CustomerToast(Toast toast) {
        this.toast = toast;
    }

    public static CustomerToast makeText(Context context, String text, int duration) {
        CustomerToast customerToast = new CustomerToast(Toast.makeText(context, text, duration));
        // Shown here already, so a caller that also calls show displays it twice.
        customerToast.show();
        return customerToast;
    }

    public void show() {
        toast.show();
    }
}
