/*
 * Chained confirm dialog built on a plain Dialog. builder must run first: it inflates the layout
 * and fills every view field the setters use, so a setter called before it fails. The setters only
 * set text and listeners and record which buttons are wanted; show applies the button and divider
 * visibility and then displays the dialog.
 */
package com.bm.heattreasure.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.heattreasure.R;

/**
 * iOS-style confirm dialog:
 * new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).setNegativeButton(..).show().
 * A button click runs its listener, then closes the dialog.
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout layoutBg;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private View line;
    /**
     * Both buttons stay hidden unless their setter was called before show.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        layoutBg = (LinearLayout) view.findViewById(R.id.alert_dialog_bg);
        txtTitle = (TextView) view.findViewById(R.id.alert_dialog_title);
        txtMsg = (TextView) view.findViewById(R.id.alert_dialog_msg);
        btnNeg = (Button) view.findViewById(R.id.alert_dialog_neg);
        btnPos = (Button) view.findViewById(R.id.alert_dialog_pos);
        line = view.findViewById(R.id.alert_dialog_line);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 对话框宽度为屏幕宽度的85%
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is the double product cast down to whole pixels, e.g. a 1080 px wide screen gives
        // 918 px; height follows the content.
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setVisibility(View.VISIBLE);
        // An empty or null title falls back to the string resource, so setTitle(null) still shows
        // a heading.
        txtTitle.setText(TextUtils.isEmpty(title) ? context.getString(R.string.alert_dialog_title) : title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setVisibility(View.VISIBLE);
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Empty or null text falls back to the default label.
        btnPos.setText(TextUtils.isEmpty(text) ? context.getString(R.string.alert_dialog_ok) : text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it still sees the dialog open.
                    listener.onClick(v);
                }
                // Dismiss always follows, so a button with a null listener simply closes the
                // dialog.
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(TextUtils.isEmpty(text) ? context.getString(R.string.alert_dialog_cancel) : text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The separator only belongs between two buttons, so it shows only when both were set.
        line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
