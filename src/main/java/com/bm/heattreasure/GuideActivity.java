/*
 * Runs the first-launch guide as a three-page ViewPager with a circle indicator. Selecting the
 * last page pops up a full-screen entry layout. Its button stores "isFirstIn" as false in the
 * "first_pref" preferences and starts UserMainActivity. The pages are inflated once into viewList,
 * which the inline PagerAdapter serves by position. The single PopupWindow is created lazily and
 * reused, and it is dismissed on leaving the guide.
 */
package com.bm.heattreasure;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bm.heattreasure.base.GuideBaseActivity;
import com.bm.heattreasure.view.circleIndicator.CircleIndicator;
import com.bm.heattreasure.x.XAtyTask;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends GuideBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Name of the preferences file that setGuided writes the first-launch flag to.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    @ViewInject(R.id.viewpager)
    private ViewPager guideViewpager;
    @ViewInject(R.id.indicator)
    private CircleIndicator guideIndicator;

    /**
     * Holds the three inflated guide pages. The adapter reads it, so it must be filled before
     * setAdapter is called.
     */
    private List<View> viewList;
    /**
     * Last page index accepted by setCurrentDot; it starts at 0.
     */
    private int currentIndex;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    private PopupWindow popupWindow;

    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup cont, int position, Object object) {
            // Removes exactly the page view that instantiateItem added for this position.
            cont.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "title";

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        //是否隐藏标题
        toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        initView();
    }


    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(this);

        viewList = new ArrayList<View>();
        View v1 = inflater.inflate(R.layout.guide_lay_one, null);
        viewList.add(v1);
        View v2 = inflater.inflate(R.layout.guide_lay_two, null);
        viewList.add(v2);
        View v3 = inflater.inflate(R.layout.guide_lay_three, null);
        viewList.add(v3);
        // viewList is built above before the adapter is attached. The indicator is bound last so
        // it sees the adapter's page count.
        guideViewpager.setOnPageChangeListener(this);
        guideViewpager.setAdapter(pagerAdapter);
        guideIndicator.setViewPager(guideViewpager);

    }

    private void setCurrentDot(int positon) {
        // Ignores positions outside 0..size-1 and repeats of the current index.
        if (positon < 0 || positon > viewList.size() - 1 || currentIndex == positon) {
            return;
        }
        currentIndex = positon;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
        // Position 2 is the third and last page. Each time it is selected, a fresh entry layout is
        // inflated and shown in the popup.
        if (position == 2) {
            showEntryLay();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 显示立即体验按钮（进入主页）布局显示
     */
    @SuppressLint("InflateParams")
    private void showEntryLay() {
        View view = View.inflate(getApplicationContext(), R.layout.entry_lay, null);
        Button immediateExperienceBt = (Button) view.findViewById(R.id.immediate_experience);
        immediateExperienceBt.setOnClickListener(this);
        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in);
        view.startAnimation(animation);

        // The popup is built once and reused. Later calls only swap its content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set so the focusable popup can react to outside touches.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        popupWindow.setContentView(view);
        // Anchored to the ViewPager's window at the bottom; at full-screen size it covers the
        // guide.
        popupWindow.showAtLocation(guideViewpager, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.immediate_experience:
                // The flag is stored before navigating, so the guide is marked done even though
                // this activity then finishes.
                setGuided();
                goHome();
                break;
        }
    }

    /**
     * 跳转首页
     */
    private void goHome() {
        // 跳转
        popupWindow.dismiss();
        if (popupWindow != null) {
            // Opens the main screen and finishes the guide so back does not return to it.
            Intent intent = new Intent(this, UserMainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(popupWindow != null)
        popupWindow.dismiss();
        // After the default back handling, every activity registered in XAtyTask is closed, not
        // only this one.
        XAtyTask.getInstance().killAllAty();
    }

    /**
     * 设置已经引导
     */
    private void setGuided() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // 存入数据
        editor.putBoolean("isFirstIn", false);
        // 提交修改
        editor.commit();
    }
}
