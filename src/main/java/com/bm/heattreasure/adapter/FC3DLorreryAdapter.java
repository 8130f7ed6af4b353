/*
 * Lists lottery draws in a ListView adapter: each row shows the draw's issue followed by one
 * square text cell per number in its comma-separated open code. setLotteryDatas adds to the
 * internal list rather than replacing it, so repeated calls pile up rows, and the caller must
 * notify the list view itself. Every getView call inflates a new row and builds its number cells
 * from scratch.
 */
package com.bm.heattreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.LotteryBean;

import java.util.ArrayList;
import java.util.List;

public class FC3DLorreryAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list; callers only add to it through setLotteryDatas.
     */
    private List<LotteryBean> lotteryBeans = new ArrayList<>();

    public FC3DLorreryAdapter(Context context) {
        this.context = context;
        lotteryBeans = new ArrayList<>();
    }

    /**
     * A null argument is ignored, and rows are appended without checking for duplicates.
     */
    public void setLotteryDatas(List<LotteryBean> lotteryResult) {
        if (lotteryResult != null) {
            lotteryBeans.addAll(lotteryResult);
        }

    }

    @Override
    public int getCount() {
        return lotteryBeans != null ? lotteryBeans.size() : 0;
    }

    @Override
    public LotteryBean getItem(int i) {
        return lotteryBeans != null ? lotteryBeans.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }


    @Override
    public View getView(int i, View me, ViewGroup root) {
        // 号码格子尺寸按屏幕宽度计算
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // A fresh row on every call means the loop below always starts from an empty container, so
        // cells from another position never remain.
        me = View.inflate(root.getContext(), R.layout.lotttery_item, null);
        LinearLayout itemLl = (LinearLayout) me.findViewById(R.id.lottery_item_detail);
        TextView clTv = (TextView) me.findViewById(R.id.expect_item);
        // The issue value is followed by the 期 suffix.
        clTv.setText(getItem(i).getExpect() + "期");
        String code = getItem(i).getOpencode();
        // Each comma-separated part becomes one cell, for example "1,5,9" gives the three cells
        // "1", "5" and "9".
        String[] ss = code.split(",");
        for (int n = 0; n < ss.length; n++) {
            TextView textView = new TextView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Cells are square with side width / 11 in integer pixels. For example, a 1080 px wide
            // display gives 98 px.
            textView.setHeight(width / 11);
            textView.setWidth(width / 11);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setText(ss[n]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTextColor(Color.parseColor("#FF1E4A"));
            textView.setBackgroundResource(R.drawable.text_shape);
            itemLl.addView(textView);
        }
        return me;
    }
}
