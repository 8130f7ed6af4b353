/*
 * Shows repair orders under five status tabs, one RepairOrdersFragment per page. A horizontally
 * scrolling LoopRecyclerViewPager holds the pages, and TabLayoutSupport links it to a TabLayout.
 * The inner adapter builds each fragment and passes the page's tab index to it as arguments. It
 * keeps recent fragments in an ordered cache, and saved state is applied only to pages not already
 * in that cache. After the tabs are set up, a posted task uses reflection to widen every tab
 * evenly with side margins. Both the toolbar back icon and the system back button return to
 * UserMainActivity.
 */
package com.bm.heattreasure.personcenter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.bm.heattreasure.fragment.RepairOrdersFragment;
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

/**
 *  报修记录Activity界面
 */

@ContentView(R.layout.activity_repair_record)
public class RepairRecordActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;    //toolbar左上角的返回键
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar; //toolbar
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;  //toolbar标题名称
    @ViewInject(R.id.heat_repair_pager)
    private LoopRecyclerViewPager orderRepairPager;
    /**
     * Unlike the other views this one is not injected; initView looks it up with findViewById.
     */
    private TabLayout orderRepairTabs;

    private Intent intent = null;

    /**
     * The number of titles sets the page count, and getPageTitle indexes this array directly, so
     * it accepts positions 0 to 4 only.
     */
    private String[] tabs = new String[]{"全部", "待接单", "已接单", "已完成", "已取消"};

    private FragmentsRepairOrdersAdapter repairFragmentOrdersAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        orderRepairTabs = (TabLayout) findViewById(R.id.heat_repair_tabs);
        tvTitle.setText(R.string.repair_order);

        // HORIZONTAL with reverseLayout false makes pages scroll sideways from left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        orderRepairPager.setLayoutManager(layoutManager);
        repairFragmentOrdersAdapter = new FragmentsRepairOrdersAdapter(getSupportFragmentManager());
        orderRepairTabs.post(new Runnable() {
            @Override
            public void run() {
                // Each tab gets 10dp of margin on both its left and its right.
                setIndicator(orderRepairTabs, 10, 10);
            }
        });
        orderRepairPager.setAdapter(repairFragmentOrdersAdapter);
        orderRepairPager.setHasFixedSize(true);
        orderRepairPager.setLongClickable(true);
        // The decoration receives 0 and the adapter's item count, which is 5 here; it depends on
        // the adapter set just above.
        orderRepairPager.addItemDecoration(new SpacesItemDecoration(0, orderRepairPager.getAdapter().getItemCount()));
        // Keeps the tab selection and the pager position in step, and takes tab titles from the
        // adapter's getPageTitle.
        TabLayoutSupport.setupWithViewPager(orderRepairTabs, orderRepairPager, repairFragmentOrdersAdapter);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back: // toolbar左上角的返回键
                closeSoftKeyboard();
                intent = new Intent();
                intent.setClass(RepairRecordActivity.this, UserMainActivity.class);
                // With CLEAR_TOP, if UserMainActivity is already in the task, the activities above
                // it are finished and it comes to the front instead of being stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; the Intent then brings UserMainActivity forward
        // exactly as the toolbar back icon does.
        super.onBackPressed();
        closeSoftKeyboard();
        intent = new Intent();
        intent.setClass(RepairRecordActivity.this, UserMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /*重置tablayout 分割线 有TabLayout添加分隔线间隔*/
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The lookup uses the runtime class of tabs, and getDeclaredField finds only fields that
        // this exact class declares.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // setAccessible lets get() read the private field that holds the row of tab views.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels with the system display metrics, truncating the result; 10dp at
        // density 3.0 gives 30 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 splits the row's width equally among all tabs, whatever
            // the length of their text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    class FragmentsRepairOrdersAdapter extends FragmentStatePagerAdapter implements TabLayoutSupport.ViewPagerTabLayoutAdapter {
        /**
         * Keys are tab indices. Insertion order makes the first key the oldest, and that key is
         * the one evicted first.
         */
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public FragmentsRepairOrdersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position, Fragment.SavedState fss) {
            // The pager's raw position is turned into the tab index that serves as both the
            // argument value and the cache key.
            int actualPosition = orderRepairPager.transformToActualPosition(position);

            // A new fragment is built on every call; the cache only records it and is never used
            // to return an old instance.
            Fragment f = new RepairOrdersFragment();

            // With no saved state, the fragment gets fresh arguments; tab 2, for example, receives
            // index 2 and type 2.
            if (fss == null || f.getArguments() == null) {
                Bundle b = new Bundle();
                b.putInt("index", actualPosition);
                Log.i("TAG", "position=========" + actualPosition);
                b.putInt("type", actualPosition);
                f.setArguments(b);
                Log.e("test", "setArguments:" + actualPosition);
            } else if (!mFragmentCache.containsKey(actualPosition)) {
                f.setInitialSavedState(fss);
                Log.e("test", "setInitialSavedState:" + actualPosition);
            }

            // put replaces any earlier fragment under this key, but the key keeps its first
            // insertion position for eviction.
            mFragmentCache.put(actualPosition, f);
            return f;
        }

        @Override
        public void onDestroyItem(int position, Fragment fragment) {
            // if the adapter has dynamic add/remove function . you can disable this.
            while (mFragmentCache.size() > 5) {
                Object[] keys = mFragmentCache.keySet().toArray();
                mFragmentCache.remove(keys[0]);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }

        @Override
        public int getItemCount() {
            return tabs.length;
        }
    }
}
