/*
 * Hosts a repair-order history screen whose five titled tabs each show a PmfRepairOrdersFragment
 * in a horizontally scrolling looping pager. onCreate injects the annotated views and then runs
 * initView and initEvent. initView builds the adapter, links it to the TabLayout and posts a
 * reflective restyle of the tab strip. The inner adapter creates a fragment per page and keys it
 * by the page's real tab position. Both the back icon and the system back button return to
 * UserMainActivity with CLEAR_TOP.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.fragment.PmfRepairOrdersFragment;
import com.bm.heattreasure.view.SpacesItemDecoration;
import com.bm.heattreasure.x.XAtyTask;
import com.google.android.material.tabs.TabLayout;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.TabLayoutSupport;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_repair_record)
public class PmfRepairRecordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.heat_repair_pager)
    private LoopRecyclerViewPager orderRepairPager;
    @ViewInject(R.id.heat_repair_tabs)
    private TabLayout orderRepairTabs;

    /**
     * Tab titles in page order; their length sets the page count and position i is passed to that
     * page's fragment.
     */
    private String[] tabs = new String[]{"全部", "待接单", "已接单", "已完成", "已取消"};

    /**
     * Supplies both the pager's pages and the tab titles, so tabs and pages stay in step.
     */
    private PmfFragmentsRepairOrdersAdapter pmfRepairFragmentOrdersAdapter;
    private Intent backIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.pmf_repair);
        // Horizontal orientation makes the pager scroll pages sideways under the tabs.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        orderRepairPager.setLayoutManager(layoutManager);
        pmfRepairFragmentOrdersAdapter = new PmfFragmentsRepairOrdersAdapter(getSupportFragmentManager());
        orderRepairTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Posted so it runs after onCreate returns, by which time setupWithViewPager below has
        // added the tab views that setIndicator walks.
        orderRepairTabs.post(new Runnable() {
            @Override public void run() {
                setIndicator(orderRepairTabs, 10, 10);
            }
        });
        orderRepairPager.setAdapter(pmfRepairFragmentOrdersAdapter);
        orderRepairPager.setHasFixedSize(true);
        orderRepairPager.setLongClickable(true);
        // The second argument is the page count, five with the current tabs array.
        orderRepairPager.addItemDecoration(new SpacesItemDecoration(0, orderRepairPager.getAdapter().getItemCount()));
        // Binds tabs and pager in both directions, taking each tab's text from getPageTitle.
        TabLayoutSupport.setupWithViewPager(orderRepairTabs, orderRepairPager, pmfRepairFragmentOrdersAdapter);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ic_back:
                closeSoftKeyboard();
                backIntent = new Intent();
                backIntent.setClass(PmfRepairRecordActivity.this, UserMainActivity.class);
                // CLEAR_TOP makes an existing UserMainActivity in the task come forward with the
                // activities above it finished.
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                break;
        }
    }

    /**
     * Creates a fresh fragment for each requested page and records it in mFragmentCache under its
     * real tab position.
     */
    class PmfFragmentsRepairOrdersAdapter extends FragmentStatePagerAdapter implements TabLayoutSupport.ViewPagerTabLayoutAdapter{

        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public PmfFragmentsRepairOrdersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position, Fragment.SavedState savedState) {
            // The looping pager hands out positions beyond the tab count; this maps them back to
            // 0..4 so the cache key, arguments and title all refer to a real tab.
            position = orderRepairPager.transformToActualPosition(position);
            PmfRepairOrdersFragment fragment = new PmfRepairOrdersFragment();
            if (savedState != null && fragment.getArguments() != null) {
                //if fragment is in the cached list , ignore the savedInstance to avoid Fragment restore
                if (!mFragmentCache.containsKey(position)) {
                    fragment.setInitialSavedState(savedState);
                }
            } else {
                // Index and type both carry the tab position, e.g. the third tab gets index 2 and
                // type 2.
                Bundle args = new Bundle();
                args.putInt("index", position);
                args.putInt("type", position);
                fragment.setArguments(args);
            }
            // Keys are real positions, so a later page for the same tab replaces its entry instead
            // of adding one.
            mFragmentCache.put(position, fragment);
            return fragment;
        }

        @Override public int getItemCount() {
            return tabs.length;
        }

        @Override
        public void onDestroyItem(int position, Fragment fragment) {
            //here we maintain a list, you can change the fragment destroy policy by yourself
            while (mFragmentCache.size() > 5) {
                Object[] objects = mFragmentCache.keySet().toArray();
                mFragmentCache.remove(objects[0]);
            }
        }

        //viewpager indicator
        @Override public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }

    /**
     * Reads TabLayout's private slidingTabIndicator field by reflection to reach the LinearLayout
     * holding the tab views. It then gives every tab an equal share of the width, with the given
     * side margins in dp.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display density, e.g. 10 dp at density 3.0 gives
        // 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip evenly among tabs; the margins then inset
            // each tab from its neighbours.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, it opens UserMainActivity with CLEAR_TOP, the same as
        // the back icon.
        super.onBackPressed();
        closeSoftKeyboard();
        backIntent = new Intent();
        backIntent.setClass(PmfRepairRecordActivity.this, UserMainActivity.class);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);
    }
}
