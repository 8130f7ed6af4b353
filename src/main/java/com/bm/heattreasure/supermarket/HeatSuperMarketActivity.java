/*
 * Shows the supermarket home screen: a banner carousel sized to the screen width, a horizontal
 * looping pager with its tab strip, and shortcut buttons that open other shopping screens.
 * onCreate injects the views, then initView sizes the banner, starts the carousel request and
 * wires the pager, tabs and FragmentsAdapter together. initEvent then hooks every clickable view
 * to onClick. The carousel request comes back in callBackSuccess under request code 1. That
 * callback fills the slider with image URLs and installs a click handler that opens either a goods
 * detail screen or a web page for the tapped banner.
 */
package com.bm.heattreasure.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.heattreasure.CostumWebActivity;
import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.CarouselImageBean;
import com.bm.heattreasure.bean.CarouselImageList;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.fragment.DaliyGoodsFragment;
import com.bm.heattreasure.view.SliderLayout;
import com.bm.heattreasure.view.SpacesItemDecoration;
import com.bm.heattreasure.x.XAtyTask;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.TabLayoutSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 热元市场购物首页
 */

@ContentView(R.layout.activity_heat_super_market)
public class HeatSuperMarketActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    //顶部右侧搜索
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.spm_slider_lay)
    private LinearLayout spmSliderLay;
    @ViewInject(R.id.spm_slider)
    private SliderLayout spmSlider;

    private DisplayMetrics dm;//屏幕像素数据

    @ViewInject(R.id.goods_frost_sp)
    private LinearLayout goodsFrostSp;
    @ViewInject(R.id.goods_frost_fl)
    private LinearLayout goodsFrostFl;
    @ViewInject(R.id.goods_frost_dd)
    private LinearLayout goodsFrostDd;
    @ViewInject(R.id.goods_frost_dz)
    private LinearLayout goodsFrostDz;

    /**
     * Holds the last navigation Intent that was built; every click branch and the banner click
     * handler replace it before calling startActivity.
     */
    private Intent i = null;

    @ViewInject(R.id.heat_pager)
    private LoopRecyclerViewPager heatPager;
    @ViewInject(R.id.heat_super_tabs)
    private TabLayout heatSuperTabs;
    /**
     * One instance feeds both heatPager and heatSuperTabs, so page count and tab titles come from
     * the same source.
     */
    private FragmentsAdapter mAdapter;
    //购物车
    @ViewInject(R.id.shopcart_inner)
    private LinearLayout shopcartInner;

    private HashMap<String, CarouselImageBean> url_maps = null;
    private boolean isComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Fills every @ViewInject field; it must run before the toolbar and other views are
        // touched, or they are still null.
        x.view().inject(this);
        // Clears the toolbar's own title so that only tvTitle, set in initView, shows the screen
        // name.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        //数据处理
        tvTitle.setText(R.string.title_activity_heat_super_market);
        // Sizes the banner container first, so it has its final height before any images arrive.
        initSlider();
        // Asynchronous; the slider is filled later, in callBackSuccess under request code 1.
        getCarouselImage();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
//加载Pager视图
        heatPager.setLayoutManager(layoutManager);
        mAdapter = new FragmentsAdapter(getSupportFragmentManager());
        heatPager.setAdapter(mAdapter);
        heatPager.setHasFixedSize(true);
        heatPager.setLongClickable(true);
        // The adapter's item count is passed in, which is 1 because FragmentsAdapter.getItemCount
        // always returns 1.
        heatPager.addItemDecoration(new SpacesItemDecoration(0, heatPager.getAdapter().getItemCount()));
        // Links tabs, pager and adapter, so tab labels come from FragmentsAdapter.getPageTitle.
        TabLayoutSupport.setupWithViewPager(heatSuperTabs, heatPager, mAdapter);
    }

    /**
     * 获取超市轮播图数据
     */
    private void getCarouselImage() {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("indexCycleImg"));
        // xUtils takes this in milliseconds: 1000 * 60 = 60000, so a cached carousel response can
        // be reused for one minute.
        params.setCacheMaxAge(1000 * 60);
        // Request code 1 is how callBackSuccess tells this response apart.
        httpGet(HeatSuperMarketActivity.this, params, 1, false);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        goodsFrostSp.setOnClickListener(this);
        goodsFrostFl.setOnClickListener(this);
        goodsFrostDd.setOnClickListener(this);
        goodsFrostDz.setOnClickListener(this);
        shopcartInner.setOnClickListener(this);
    }

    private void initSlider() {
        dm = new DisplayMetrics();//获取屏幕像素数据
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //轮播区高度按 750 宽度下 240 的比例计算
        ViewGroup.LayoutParams linearParams = spmSliderLay.getLayoutParams();
        // Keeps a 240:750 height-to-width ratio with integer division; for a 1080-pixel-wide
        // screen, 1080 * 240 / 750 = 345.6, truncated to 345 pixels.
        linearParams.height = screenWidth * 240 / 750;
        spmSliderLay.setLayoutParams(linearParams);
    }

    @Override
    public void onClick(View v) {
        // Each navigation branch builds a fresh Intent for its target, starts it, and then calls
        // innerAnimation after startActivity.
        switch (v.getId()) {
            case R.id.shopcart_inner:
                i = new Intent();
                i.setClass(HeatSuperMarketActivity.this, ShopcartActivity.class);
                startActivity(i);
                innerAnimation();
                break;
            case R.id.ic_back:
                // The back icon here only calls the base class closeSoftKeyboard; nothing else is
                // done on this screen.
                this.closeSoftKeyboard();
                break;
            case R.id.iv_right:
                i = new Intent();
                i.setClass(HeatSuperMarketActivity.this, GoodsSerachActivity.class);
                startActivity(i);
                innerAnimation();
                break;
            case R.id.goods_frost_sp:
                i = new Intent();
                i.setClass(HeatSuperMarketActivity.this, HeatShopsActivity.class);
                startActivity(i);
                innerAnimation();
                break;
            case R.id.goods_frost_fl:
                i = new Intent();
                i.setClass(HeatSuperMarketActivity.this, ClassifiationOfGoodsActivity.class);
                startActivity(i);
                innerAnimation();
                break;
            case R.id.goods_frost_dd:
                i = new Intent();
                i.setClass(HeatSuperMarketActivity.this, GoodsOrderActivity.class);
                startActivity(i);
                innerAnimation();
                break;
            case R.id.goods_frost_dz:
                i = new Intent();
                i.setClass(HeatSuperMarketActivity.this, UserLocationActivity.class);
                startActivity(i);
                innerAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the pager's pages as DaliyGoodsFragment instances and supplies the tab titles;
     * mFragmentCache keeps the last fragment created for each real index.
     */
    class FragmentsAdapter extends FragmentStatePagerAdapter implements TabLayoutSupport.ViewPagerTabLayoutAdapter {
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position, Fragment.SavedState savedState) {
            // The looping pager reports positions over its repeated range; this maps them back to
            // a real item index, used both as the cache key and as the fragment's "index"
            // argument.
            int actualPosition = heatPager.transformToActualPosition(position);
            Fragment fragment = new DaliyGoodsFragment();
            // Restored state is applied only when no fragment for this index is cached yet;
            // otherwise the else branch gives the new fragment its index argument.
            if (savedState != null && fragment.getArguments() != null) {
                if (!mFragmentCache.containsKey(actualPosition)) {
                    // 保存数据
                    fragment.setInitialSavedState(savedState);
                    Log.e("test", "setInitialSavedState:" + actualPosition);
                }
            } else {
                Bundle args = new Bundle();
                args.putInt("index", actualPosition);
                fragment.setArguments(args);
                Log.e("test", "setArguments:" + actualPosition);
            }
            // The cache entry for the index is replaced on every call, so it always points at the
            // most recently created fragment.
            mFragmentCache.put(actualPosition, fragment);
            return fragment;
        }

        @Override
        public void onDestroyItem(int position, Fragment xFragment) {

        }

        @Override
        public int getItemCount() {
            // A single page, which matches the one fixed title below.
            return 1;
        }

        @Override
        public String getPageTitle(int position) {
            // Returns the same title whatever the position.
            return "今日推荐";
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestCode) {
        super.callBackSuccess(entry, requestCode);
        switch (requestCode) {
            case 1:
                // Responses with any other code are ignored, and the slider keeps whatever it
                // already shows.
                if (200 == entry.getCode()) {
                    String goods = entry.getData();
                    CarouselImageList carouselImageBeans = new Gson().fromJson(goods, CarouselImageList.class);
                    // A null parse result or a null list leads to an empty image list rather than
                    // an exception here.
                    final ArrayList<CarouselImageBean> list = carouselImageBeans == null ? null : carouselImageBeans.getList();
                    List<Object> imgList = new ArrayList<>();
                    if (list != null) {
                        for (int m = 0; m < list.size(); m++) {
                            imgList.add(list.get(m).getImg());
                        }
                    }
                    // The slider is reset to the first picture before its list is replaced.
                    spmSlider.setPictureIndex(0);
                    spmSlider.setList(imgList);
                    // Banner indices line up with list, because imgList was built from list in the
                    // same order.
                    spmSlider.setListener(new SliderLayout.IOnClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            String url = list.get(position).getUrl();
                            int ptype = list.get(position).getType();
                            int gid = list.get(position).getGoodsId();
                            // Type 1 opens the goods screen only when goodsId is positive; a
                            // banner with goodsId 0 does nothing.
                            if (ptype == 1) {//进入商品详情
                                if (gid > 0) {
                                    i = new Intent(HeatSuperMarketActivity.this, GoodsDetailActivity.class);
                                    i.putExtra("goodsID", gid);
                                    startActivity(i);
                                    innerAnimation();
                                }
                            } else {
                                // Every non-1 type is treated as an activity page and opens only
                                // when url is neither null nor empty.
                                if (url != null && !url.equals("")) {//进入活动详情
                                    i = new Intent(HeatSuperMarketActivity.this, CostumWebActivity.class);
                                    i.putExtra("htmlTitle", "活动详情");
                                    i.putExtra("htmlURL", url);
                                    startActivity(i);
                                    innerAnimation();
                                }
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
