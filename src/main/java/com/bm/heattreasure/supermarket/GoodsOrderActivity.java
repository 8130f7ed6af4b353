/*
 * Shows supermarket orders in four status tabs (awaiting payment, awaiting shipment, awaiting
 * receipt, completed) as horizontal pages of a looping recycler pager, with one UserOrdersFragment
 * per page. The inner adapter takes each tab's title and icon from parallel arrays and creates
 * fragments with index and typeId arguments, and CustomerTabLayoutSupport ties the tab bar to the
 * pager. Once layout has run, setIndicator reaches into TabLayout's private tab strip to give
 * every tab an equal width with small side margins. A header button opens the full order list.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.fragment.UserOrdersFragment;
import com.bm.heattreasure.view.SpacesItemDecoration;
import com.bm.heattreasure.x.XAtyTask;
import com.google.android.material.tabs.TabLayout;
import com.lsjwzh.widget.recyclerviewpager.CustomerTabLayoutSupport;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：超市订单列表
 */
@ContentView(R.layout.activity_goods_order)
public class GoodsOrderActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.all_order)
    private RelativeLayout allOrder;//所有订单
    @ViewInject(R.id.heat_pager)
    private LoopRecyclerViewPager orderPager;
    @ViewInject(R.id.heat_super_tabs)
    private TabLayout orderTabs;

    private FragmentsOrdersAdapter fragmentsOrdersAdapter;
    /**
     * Parallel to tabs: entry i is the icon for tab i, and getItemCount uses tabs.length, so this
     * array needs at least as many entries.
     */
    private int[] images = {R.drawable.dd_dfk, R.drawable.dd_dfh, R.drawable.dd_dsh, R.drawable.dd_shtk};
    private String[] tabs = {"待付款", "待发货", "待收货", "已完成"};

    private Intent intent = null;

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

    //初始化控件
    private void initView() {
        tvTitle.setText(R.string.title_activity_goods_order);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false);
        orderPager.setLayoutManager(linearLayoutManager);
        fragmentsOrdersAdapter = new FragmentsOrdersAdapter(getSupportFragmentManager());

        //反射改变宽度
        orderTabs.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(orderTabs, 1, 1);
            }
        });

        orderPager.setAdapter(fragmentsOrdersAdapter);
        orderPager.setHasFixedSize(true);
        orderPager.setLongClickable(true);
        // Reads the page count from the adapter, so setAdapter must come first.
        orderPager.addItemDecoration(new SpacesItemDecoration(0,orderPager.getAdapter().getItemCount()));

        CustomerTabLayoutSupport.setupWithViewPager(orderTabs, orderPager,fragmentsOrdersAdapter);
    }

    //初始化监听事件
    private void initEvent() {
        icBack.setOnClickListener(this);
        allOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.all_order:
                intent = new Intent(this, AllUserOrderActivity.class);
                startActivity(intent);
                innerAnimation();
                break;
        }
    }

    /**
     * Reads the field "mTabStrip" by reflection and returns quietly if it is missing or
     * unreadable. Otherwise every child tab gets zero padding, an equal share of the width and
     * left and right margins converted from dip.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the exact runtime class, so an object whose class
            // does not itself declare mTabStrip reaches the early return.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (llTab == null) {
            return;
        }

        // dip times screen density, cut down to an int, e.g. 1 dip at density 2.75 gives 2.75 and
        // then 2 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 divides the strip width equally among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Pager adapter that builds a fresh order fragment for each page and supplies the tab title
     * and icon by position.
     */
    class FragmentsOrdersAdapter extends FragmentStatePagerAdapter implements CustomerTabLayoutSupport.CustomerViewPagerTabLayoutAdapter {

        /**
         * Maps an actual page position to the last fragment made for it, in insertion order; it is
         * trimmed to four entries in onDestroyItem.
         */
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();


        public FragmentsOrdersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position, Fragment.SavedState state) {
            // The pager loops, so its raw adapter position is mapped back to 0..3 before being
            // used as an index.
            int pos = orderPager.transformToActualPosition(position);
            Fragment f = new UserOrdersFragment();
            if (state == null || f.getArguments() == null) {
                Bundle args = new Bundle();
                args.putInt("index", pos);
                Log.i("TAG", "position=========" + pos);
                // typeId is position + 2, e.g. tab 0 (awaiting payment) gets 2 and tab 3
                // (completed) gets 5.
                args.putInt("typeId", pos + 2);
                f.setArguments(args);
                Log.e("test", "setArguments:" + pos);
            } else {
                if (!mFragmentCache.containsKey(pos)) {
                    f.setInitialSavedState(state);
                    Log.e("test", "setInitialSavedState:" + pos);
                }
            }
            // Putting an existing key replaces the fragment but keeps the key's first place in the
            // insertion order.
            mFragmentCache.put(pos, f);
            return f;
        }

        @Override
        public void onDestroyItem(int position, Fragment fragment) {
            // Removes the oldest-inserted positions until at most four remain.
            while (mFragmentCache.size() > 4) {
                Object[] keyArray = mFragmentCache.keySet().toArray();
                mFragmentCache.remove(keyArray[0]);
            }
        }

        @Override
        public int getPageTitleIcon(int position) {
            // Position must be 0..3, matching the index range of the tabs array.
            return images[position];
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
