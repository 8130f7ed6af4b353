// Stand-in for com.bigkoo.alertview (AlertView), written for this project, called members only.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog with a title, a message, an optional cancel button and a row of buttons, shown through
 * android.app.AlertDialog. Up to two buttons sit under the message; more are shown as a list.
 * A listener that is also an OnDismissListener hears about the dismissal.
 */
public class AlertView {
    private static final int CANCELPOSITION = -1;

    public enum Style {
        Alert
    }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        final List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        // This stub builds a platform AlertDialog and never reads the style argument, whereas the
        // AlertView library draws its own view in the chosen style.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (items.size() <= 2) {
            builder.setMessage(msg);
            if (items.size() > 0) {
                builder.setPositiveButton(items.get(0), click(onItemClickListener, 0));
            }
            if (items.size() > 1) {
                builder.setNeutralButton(items.get(1), click(onItemClickListener, 1));
            }
        } else {
            builder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(AlertView.this, which);
                    }
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, click(onItemClickListener, CANCELPOSITION));
        }
        dialog = builder.create();
        // Unlike the library, which takes a dismiss listener through its own setter, this stub
        // reports dismissal only to a click listener that also implements OnDismissListener.
        if (onItemClickListener instanceof OnDismissListener) {
            final OnDismissListener dismissListener = (OnDismissListener) onItemClickListener;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dismissListener.onDismiss(AlertView.this);
                }
            });
        }
    }

    private DialogInterface.OnClickListener click(final OnItemClickListener listener, final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        };
    }

    public void show() {
        dialog.show();
    }
}
