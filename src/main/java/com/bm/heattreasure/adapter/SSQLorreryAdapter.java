/*
 * Builds one list row per lottery draw: the issue number with the stage suffix, then a line of
 * round number balls created in code. The open code is split first on "+" and then on commas, and
 * each segment's position picks the ball background. Draws are only ever appended through
 * setLotteryDatas, and nothing here clears the list. That method does not notify, so the caller
 * has to call notifyDataSetChanged itself.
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

/**
 * 双色球、大乐透、七乐彩、七星彩的开奖列表。开奖号码形如 "01,05,12,20,28,33+07"：
 * "+" 前的号码用红球，后面的用蓝球；没有 "+" 时全部是红球。
 */
public class SSQLorreryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Grows with every setLotteryDatas call and is never emptied here.
     */
    private List<LotteryBean> lotteryBeans = new ArrayList<>();

    public SSQLorreryAdapter(Context context) {
        this.context = context;
    }

    /**
     * 追加开奖数据（不替换已有的），null 忽略。
     */
    public void setLotteryDatas(List<? extends LotteryBean> lotteryResult) {
        if (lotteryResult != null) {
            // No notifyDataSetChanged follows, so the list view shows new draws only after the
            // caller notifies.
            lotteryBeans.addAll(lotteryResult);
        }
    }

    @Override
    public int getCount() {
        return lotteryBeans.size();
    }

    @Override
    public LotteryBean getItem(int i) {
        return lotteryBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View me, ViewGroup root) {
        // 号码格子是屏幕宽度的 1/11 的正方形；每次重新生成一行，复用的行不会残留上次的号码
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The full display width in pixels; width / 11 uses integer division, so a 1080-pixel
        // screen gives 98-pixel balls.
        int width = wm.getDefaultDisplay().getWidth();
        me = View.inflate(root.getContext(), R.layout.lotttery_item, null);
        LinearLayout itemLl = (LinearLayout) me.findViewById(R.id.lottery_item_detail);
        TextView expectTv = (TextView) me.findViewById(R.id.expect_item);
        expectTv.setText(getItem(i).getExpect() + context.getString(R.string.stage));
        // split takes a regular expression, hence the escaped plus. "01,05+07" gives ["01,05",
        // "07"]: 01 and 05 are red and 07 is blue. Only the first segment is red, so in "a+b+c"
        // both b and c are blue.
        String[] parts = getItem(i).getOpencode().split("\\+");
        for (int p = 0; p < parts.length; p++) {
            int ball = p == 0 ? R.drawable.circle_red : R.drawable.circle_blue;
            // Every comma-separated entry becomes a ball. A code starting with "+" leaves an empty
            // first segment, which still yields one empty red ball.
            for (String number : parts[p].split(",")) {
                itemLl.addView(createBall(number, ball, width / 11));
            }
        }
        return me;
    }

    /**
     * size is used for both height and width, so the round drawable stays square; the text is
     * fixed at white, 15 sp.
     */
    private TextView createBall(String number, int background, int size) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setHeight(size);
        textView.setWidth(size);
        textView.setGravity(Gravity.CENTER);
        textView.setText(number);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(background);
        return textView;
    }
}
