/*
 * Shows one supermarket shop: it reads the shop id from the launching intent, fetches the shop's
 * details and its goods categories, and fills the header and a horizontally looping pager of
 * category tabs from the responses. Each GET carries a request code, 1 for details and 2 for
 * categories, and callBackSuccess switches on that code to decide which bean to parse. The details
 * response stores the bean and the phone number that the description screen and the call dialog
 * later read. Calling the merchant first checks the CALL_PHONE permission, then asks for
 * confirmation before dialing.
 */
package com.bm.heattreasure.supermarket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ShopDetailBean;
import com.bm.heattreasure.bean.ShopGoodsTypeBean;
import com.bm.heattreasure.bean.ShopGoodsTypeList;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.fragment.ShopGoodsFragment;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.xUtilsImageUtils;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.view.SpacesItemDecoration;
import com.bm.heattreasure.x.XAtyTask;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.TabLayoutSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 超市商店详情页面
 */
@ContentView(R.layout.activity_shops_detail)
public class ShopsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the CALL_PHONE permission prompt; onRequestPermissionsResult matches on it
     * before dialing.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private DisplayMetrics dm;
    @ViewInject(R.id.shop_title)
    private RelativeLayout shopTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.shop_evaluate)
    private ImageView shopEvaluate;
    @ViewInject(R.id.shop_bg)
    private ImageView shopTitleImage;
    @ViewInject(R.id.shop_icon)
    private ImageView shopIcon;
    @ViewInject(R.id.shop_name)
    private TextView shopName;
    @ViewInject(R.id.shop_location)
    private TextView shopLocation;
    @ViewInject(R.id.shop_depict)
    private LinearLayout shopDepict;
    @ViewInject(R.id.contact_merchant)
    private LinearLayout contactMerchant;
    @ViewInject(R.id.shop_pager)
    private LoopRecyclerViewPager shopPager;
    @ViewInject(R.id.shop_tabs)
    private TabLayout shopTabs;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private FragmentsShopGoodsAdapter mAdapter;

    /**
     * Filled from the "shopID" intent extra, and 0 when the extra is missing; it is sent as-is to
     * both requests and into each category fragment's arguments.
     */
    private int shopId = 0; //商店默认id
    /**
     * Empty until a successful details response sets it; while it is empty, contactMerchantCall
     * only shows the no-contact toast.
     */
    private String shop_phone = "";

    private ShopDetailBean shopDetailBean = null;
    /**
     * Built in the same loop as shopGoodsTypeBeans, so title i and category i share an index; the
     * pager adapter reads both lists by that index.
     */
    private ArrayList<String> GoodsTitles = null;//标签标题列表
    private ArrayList<ShopGoodsTypeBean> shopGoodsTypeBeans = null; //标签所属栏目列表
    protected String[] callNeedPermissions = {Manifest.permission.CALL_PHONE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);//加入activity堆栈
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);  //注意：不能用getActionBar要用getSupportActionBar
        initView();
        initEvent();
    }

    //初始化界面数据以及控件
    private void initView() {
        tvTitle.setText(R.string.title_activity_shops_detail);
        shopId = getIntent().getIntExtra("shopID", 0);
        // Both requests are issued here with different request codes, so their responses can be
        // told apart in callBackSuccess.
        getShopGoodsType(shopId);
        initTitleBackground();
        getShopDetailMsg(shopId);
    }

    //初始化监听事件
    private void initEvent() {
        icBack.setOnClickListener(this);
        shopDepict.setOnClickListener(this);
        contactMerchant.setOnClickListener(this);
    }

    //获取商家详细信息
    private void getShopDetailMsg(int shopId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("shopDetail"));
        params.addQueryStringParameter("shopId", String.valueOf(shopId));
        // 1 * 60 * 1000 = 60000 ms, so a cached response up to one minute old may be reused.
        params.setCacheMaxAge(1 * 60 * 1000);
        httpGet(this, params, 1, false);
    }

    //获取指定商店下的所有商品标签类型
    private void getShopGoodsType(int shopId) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("shopGoodsType"));
        params.addQueryStringParameter("shopId", String.valueOf(shopId));
        params.setCacheMaxAge(1 * 60 * 1000);
        httpGet(this, params, 2, false);
    }

    //初始化商店标题的背景图片
    private void initTitleBackground() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int hight = displayMetrics.heightPixels;
        ViewGroup.LayoutParams params = shopTitle.getLayoutParams();
        // The header height is 4/15 of the screen width, e.g. 1080 px wide gives 1080 * 4 / 15 =
        // 288 px; integer division drops any remainder.
        params.height = width * 4 / 15;
        shopTitle.setLayoutParams(params);
    }

    //处理加载服务器数据
    @Override
    protected void callBackSuccess(ResponseEntry pResponseEntry, int pRequestCode) {
        super.callBackSuccess(pResponseEntry, pRequestCode);
        switch (pRequestCode) {
            case 1://获取商店页面信息
                if (200 == pResponseEntry.getCode()) {
                    String data = pResponseEntry.getData();
                    // Parsed only for code 200; any other code just toasts the server message when
                    // there is one.
                    shopDetailBean = new Gson().fromJson(data, ShopDetailBean.class);
                    xUtilsImageUtils.display(shopTitleImage, shopDetailBean.getIndexImg());
                    xUtilsImageUtils.display(shopIcon, shopDetailBean.getIcon());
                    shopName.setText(shopDetailBean.getShopName());
                    shopLocation.setText(shopDetailBean.getShopAddress());
                    // Kept for contactMerchantCall, which both builds the confirmation text and
                    // the tel: URI from it.
                    shop_phone = shopDetailBean.getLinkTelephone();
                } else {
                    if (pResponseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), pResponseEntry.getMsg());
                    }
                }
                break;
            case 2://获取商店下的商品标签类型列表
                if (200 == pResponseEntry.getCode()) {
                    String data = pResponseEntry.getData();
                    ShopGoodsTypeList shopGoodsTypeList = new Gson().fromJson(data, ShopGoodsTypeList.class);
                    // Both lists are rebuilt for each response, so a repeated response replaces
                    // the earlier categories rather than appending to them.
                    shopGoodsTypeBeans = new ArrayList<>();
                    shopGoodsTypeBeans.addAll(shopGoodsTypeList.getList());
                    GoodsTitles = new ArrayList<>();
                    for (int i = 0; i < shopGoodsTypeBeans.size(); i++) {
                        GoodsTitles.add(shopGoodsTypeBeans.get(i).getTypeName());
                    }
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                            this, LinearLayoutManager.HORIZONTAL, false);
                    shopPager.setLayoutManager(mLayoutManager);
                    // The adapter is created only here, after GoodsTitles exists, because
                    // getItemCount and getPageTitle read it.
                    mAdapter = new FragmentsShopGoodsAdapter(getSupportFragmentManager());
                    shopPager.setAdapter(mAdapter);
                    shopPager.setHasFixedSize(true);
                    shopPager.setLongClickable(true);
                    // The spacing decoration receives the category count, taken from the adapter
                    // just attached.
                    shopPager.addItemDecoration(new SpacesItemDecoration(0, shopPager.getAdapter().getItemCount()));
                    // Binds the tab strip to the pager, with tab titles coming from the adapter's
                    // getPageTitle.
                    TabLayoutSupport.setupWithViewPager(shopTabs, shopPager, mAdapter);
                } else {
                    if (pResponseEntry.getMsg() != null) {
                        T.showToastShort(getApplicationContext(), pResponseEntry.getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.shop_depict://商店描述
                i = new Intent();
                i.setClass(ShopsDetailActivity.this, ShopDepictActivity.class);
                Bundle bundle = new Bundle();
                // Passes the bean set by the details response; the description screen reads it
                // under the key "shopDetail".
                bundle.putSerializable("shopDetail", shopDetailBean);
                i.putExtras(bundle);
                startActivity(i);
                innerAnimation();
                break;
            case R.id.contact_merchant://联系商家
                //判断是否有 电话权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //Show Information about why you need the permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        // When the system says a rationale should be shown (the permission was
                        // refused before), this opens the app's settings page instead of asking
                        // again; otherwise the system prompt is shown and its answer arrives in
                        // onRequestPermissionsResult.
                        T.showToastShort(getApplicationContext(), "请授权拨号权限");
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    } else {
                        //Request permission
                        ActivityCompat.
                                requestPermissions
                                        (this, new String[]{Manifest.permission.CALL_PHONE},
                                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    //You already have the permission, just go ahead.
                    contactMerchantCall();
                }
                break;
        }
    }

    //联系商家
    private void contactMerchantCall() {
        // Without a number there is nothing to dial, so only a toast is shown.
        if (TextUtils.isEmpty(shop_phone)) {
            T.showToastShort(getApplicationContext(), getString(R.string.not_shop_contacts));
        } else {
            new AlertDialog(ShopsDetailActivity.this).builder()
                    .setTitle(getString(R.string.alertview_tips))
                    .setMsg("是否拨打：" + shop_phone)
                    .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // ACTION_CALL places the call directly, which is why this dialog is
                            // reached only after CALL_PHONE is granted.
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + shop_phone));
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int pRequestCode, String[] pStrings, int[] pInts) {
        switch (pRequestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (pInts.length > 0 && pInts[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted from the prompt, so the same confirmation dialog opens as when the
                    // permission was already held; an empty result array from a cancelled prompt
                    // falls to the failure toast.
                    contactMerchantCall();
                } else {
                    // permission denied
                    T.showToastShort(getApplicationContext(), "拨号授权失败");
                }
            }
        }
    }

    /**
     * Adapter
     */
    class FragmentsShopGoodsAdapter extends FragmentStatePagerAdapter
            implements TabLayoutSupport.ViewPagerTabLayoutAdapter {
        /**
         * Fragments keyed by real category index in insertion order; getItem checks it before
         * restoring saved state, and onDestroyItem trims it.
         */
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public FragmentsShopGoodsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position, Fragment.SavedState oldState) {
            // The looping pager reports virtual positions; this maps one back to an index into the
            // category list.
            int pos = shopPager.transformToActualPosition(position);
            Fragment fragment = new ShopGoodsFragment();
            // A new ShopGoodsFragment is built on every call; this branch gives it the category
            // index, the shop id and that category's typeId.
            if (oldState == null || fragment.getArguments() == null) {
                Bundle args = new Bundle();
                args.putInt("index", pos);
                args.putInt("shopId", shopId);
                args.putInt("typeId", shopGoodsTypeBeans.get(pos).getTypeId());
                fragment.setArguments(args);
                Log.e("test", "setArguments:" + pos);
            } else {
                // Saved state is applied only for an index not already cached, so an index the
                // cache still holds is not seeded with the old state again.
                if (!mFragmentCache.containsKey(pos)) {
                    fragment.setInitialSavedState(oldState);
                    Log.e("test", "setInitialSavedState:" + pos);
                }
            }
            // Putting an existing key replaces its fragment but keeps the key's original place in
            // the insertion order.
            mFragmentCache.put(pos, fragment);
            return fragment;
        }

        @Override
        public void onDestroyItem(int position, Fragment fragment) {
            // Keeps at most 5 entries by removing the earliest inserted key on each pass, e.g.
            // keys 0..5 lose key 0; which item is being destroyed does not affect what is removed.
            while (mFragmentCache.size() > 5) {
                Object[] keys = mFragmentCache.keySet().toArray();
                mFragmentCache.remove(keys[0]);
            }
        }

        //获取标题
        @Override
        public String getPageTitle(int pos) {
            return GoodsTitles.get(pos);
        }

        @Override
        public int getItemCount() {
            // The number of real categories; the same list backs getPageTitle.
            return GoodsTitles.size();
        }
    }
}
