/*
 * Shows one supermarket goods item: it reads the goods id from the launching intent, requests that
 * item's details, and fills a picture slider, the name, prices, an HTML description and shop data
 * from the response. Both network calls go through the base class's httpGet, with request code 1
 * for the detail and 2 for adding to the cart, and callBackSuccess branches on that code. Tapping
 * add-to-cart plays a flying-icon animation; the animation's start sends the cart request and its
 * end bounces the title cart icon. Shop id and shop phone start as 0 and "" and are only filled
 * when the detail response arrives, so the shop and customer-service buttons show toasts until
 * then.
 */
package com.bm.heattreasure.supermarket;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.Goods;
import com.bm.heattreasure.bean.GoodsCycleImg;
import com.bm.heattreasure.bean.GoodsDetailBean;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.CommonUtils;
import com.bm.heattreasure.utils.PreferenceUtils;
import com.bm.heattreasure.utils.StringUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.view.CircleImageView;
import com.bm.heattreasure.view.SliderLayout;
import com.bm.heattreasure.view.htmltextview.HtmlTextView;
import com.bm.heattreasure.x.XAtyTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：商品详情
 */

@ContentView(R.layout.activity_goods_detail)
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.iv_right)
    private ImageView ivRight;

    @ViewInject(R.id.goods_detail_name)
    private TextView goodsDetailName;
    @ViewInject(R.id.goods_new_price)
    private TextView goodsNewPrice;
    @ViewInject(R.id.goods_old_price)
    private TextView goodsOldPrice;
    @ViewInject(R.id.goods_describe)
    private HtmlTextView goodsDescribe;
    @ViewInject(R.id.good_detail_slider)
    private SliderLayout goodsSliderLayout;

    private Intent intent;

    @ViewInject(R.id.customer_service)
    private LinearLayout customerService;//客服
    @ViewInject(R.id.shopping_cart)
    private LinearLayout shoppingCart;//加入购物车
    @ViewInject(R.id.goods_confirm)
    private LinearLayout goodsConfirm;//立即购买
    @ViewInject(R.id.ic_back)
    private ImageView icBack;//返回
    @ViewInject(R.id.store)
    private LinearLayout store;   //店铺

    /**
     * 0 means no shop is known; the store button then shows a toast instead of opening the shop
     * page.
     */
    private int shopId = 0;//店铺ID
    /**
     * Replaced by the list from the detail response; it is only read to build the slider's image
     * list.
     */
    private ArrayList<GoodsCycleImg> goodsCycleImgs = new ArrayList<>();
    private int goodsCount = 0;

    @ViewInject(R.id.cart_anim_icon_cycle)
    private CircleImageView cartAnimIcon;  //移动图标
    /**
     * Played on the flying icon; its listener sends the cart request when it starts and hides the
     * icon when it ends.
     */
    private Animation cartAnimation;
    /**
     * Played on the title cart icon after the flying icon's animation finishes.
     */
    private Animation cartIconAnimation;
    /**
     * Starts empty rather than null so the equals("") check in onClick works before the detail
     * response arrives. A null telephone from the response is stored as empty as well.
     */
    private String shopPhone = "";
    /**
     * Passed to requestPermissions when the call permission is missing and no rationale is due.
     */
    protected String[] callNeedPermissions = {Manifest.permission.CALL_PHONE};
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * First read from the "goodsID" extra, then overwritten by the id in the detail response; it
     * is sent with the cart request and passed to the confirm page.
     */
    private int goodsId = 0;//商品ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Must run before any @ViewInject field is used; until then toolbar, tvTitle and the rest
        // are null.
        x.view().inject(this);
        // The title is shown in tvTitle instead, so the toolbar's own title is blanked.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // initView must come before initEvent, because initEvent adds a listener to cartAnimation,
        // which initView loads; in the reverse order that call would hit a null field.
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_goods_detail);
        ivRight.setImageDrawable(getResources().getDrawable(R.mipmap.shopcart_icon_title));

        // Read as an int; a missing extra gives 0, and 0 is then sent as the goodsId of the detail
        // request.
        goodsId = getIntent().getIntExtra("goodsID", 0);

        // Sizes the slider before the detail request so the pictures fill a fixed box.
        initCycleImg();
        //商品详情
        getGoodsDetail(goodsId);
        //动画
        cartAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        cartIconAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_icon_anim);
    }

    private void initCycleImg() {
        //获取屏幕分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        ViewGroup.LayoutParams layoutParams = goodsSliderLayout.getLayoutParams();
        // Height is two thirds of the screen width in integer pixels, e.g. 1080 px wide gives
        // (1080 * 2) / 3 = 720 px.
        layoutParams.height = (widthPixels * 2) / 3;

        // The changed height only takes effect once the params are set back on the view.
        goodsSliderLayout.setLayoutParams(layoutParams);
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        goodsConfirm.setOnClickListener(this);
        customerService.setOnClickListener(this);
        shoppingCart.setOnClickListener(this);
        store.setOnClickListener(this);
        //动画监听
        cartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The request goes out as the animation starts, so it does not wait for the
                // animation; each tap replays the animation and sends another request for one
                // unit.
                JoinShopCart(goodsId);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivRight.startAnimation(cartIconAnimation);
                // The icon was made visible by the add-to-cart click; hiding it here leaves it
                // invisible until the next tap.
                cartAnimIcon.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //加入购物车
    private void JoinShopCart(int id) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("joinShopStorage"));
        // The user id comes from preferences, or "" if none is stored; the quantity is always 1.
        params.addQueryStringParameter("userId", PreferenceUtils.getPrefString(GoodsDetailActivity.this, PreferenceUtils.USER_ID, ""));
        params.addQueryStringParameter("goodsId", String.valueOf(id));
        params.addQueryStringParameter("goodsCount", String.valueOf(1));
        // Cache lifetime of 1000 * 60 = 60000 ms, one minute.
        params.setCacheMaxAge(1000 * 60);
        // Request code 2 sends the reply to the add-to-cart branch of callBackSuccess.
        httpGet(GoodsDetailActivity.this, params, 2, false);
    }

    //商品详情
    private void getGoodsDetail(int id) {
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl("goodsDetail"));
        params.addQueryStringParameter("goodsId", String.valueOf(id));
        params.setCacheMaxAge(1000 * 60);
        // Request code 1 sends the reply to the detail branch of callBackSuccess.
        httpGet(GoodsDetailActivity.this, params, 1, false);
    }

    @Override
    protected void callBackSuccess(ResponseEntry result, int REQUEST_CODE) {
        super.callBackSuccess(result, REQUEST_CODE);
        switch (REQUEST_CODE) {
            case 1:
                if (result.getCode() == 200) {
                    Gson gson = new Gson();
                    // The response data is parsed into GoodsDetailBean only when the code is 200.
                    GoodsDetailBean goodsDetailBean = gson.fromJson(result.getData(), GoodsDetailBean.class);

                    goodsCycleImgs = goodsDetailBean.getGoodsCycleImg();

                    List<Object> imageList = new ArrayList<>();
                    for (int i = 0; i < goodsCycleImgs.size(); i++) {
                        imageList.add(goodsCycleImgs.get(i).getImg());
                    }

                    // The slider is reset to its first picture before it gets the new list.
                    goodsSliderLayout.setPictureIndex(0);

                    goodsSliderLayout.setList(imageList);
                    goodsSliderLayout.setListener(new SliderLayout.IOnClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }
                    });
                    Goods goods = goodsDetailBean.getGoods();
                    // If goods is null, the text views and the shop fields keep their earlier
                    // values.
                    if (goods != null) {
                        goodsDetailName.setText(StringUtils.ToDBC(goods.getGoodsName()));
                        // Prices are shown with a yuan sign after CommonUtils.FormatDouble formats
                        // them; the old price also gets a "原价" label.
                        goodsNewPrice.setText("￥ " + CommonUtils.FormatDouble(goods.getNewPrice()));
                        goodsOldPrice.setText("原价 ￥ " + CommonUtils.FormatDouble(goods.getOldPrice()));
                        if (goods.getDescription() != null) {
                            goodsDescribe.setHtml(goods.getDescription());
                        } else {
                            goodsDescribe.setHtml("暂无描述信息");
                        }
                        shopId = goods.getShopId();
                        goodsId = goods.getGoodsId();
                        // A null telephone is stored as "", so the customer-service button's
                        // equals("") check never meets null.
                        shopPhone = goods.getShopTelephone() != null ? goods.getShopTelephone() : "";
                        //商品动画ICON
                        Glide.with(this).load(goods.getIcon()).into(cartAnimIcon);
                    }
                } else if (result.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), result.getMsg());
                }
                break;
            case 2://加入购物车
                // A successful cart reply needs no further step here, because the animation has
                // already given the feedback.
                if (result.getCode() == 200) {
                } else if (result.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), result.getMsg());
                }
                break;
        }
    }

    //联系商户
    private void contactMerchantCall(final String phone) {
        // Nothing is dialled until the user confirms; the Yes button checks the CALL_PHONE
        // permission first.
        new AlertDialog(this).builder().setTitle(getString(R.string.alertview_tips)).setMsg("是否拨打：" + phone)
                .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(GoodsDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, the app shows a toast and opens its own
                            // settings page; otherwise it asks for the permission directly. In
                            // neither case is a call placed on this tap.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(GoodsDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                                T.showToastShort(getApplicationContext(), "请授权拨号权限");

                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            } else {
                                ActivityCompat.requestPermissions(GoodsDetailActivity.this, callNeedPermissions, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            }
                        } else {
                            // The call goes ahead only when the permission is already granted.
                            CallPhone(phone);
                        }
                    }
                }).setNegativeButton(getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /***
     * 拨号
     */
    private void CallPhone(String phoneNumber) {
        Intent phoneIntent = new Intent();
        // ACTION_CALL dials at once without the dialer screen, which is why CALL_PHONE is checked
        // beforehand.
        phoneIntent.setAction(Intent.ACTION_CALL);
        phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(phoneIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back://返回
                closeSoftKeyboard();
                break;
            case R.id.iv_right://购物车
                intent = new Intent(this, ShopcartActivity.class);
                startActivity(intent);
                // Opening the cart resets the app-wide cart count to 0.
                HeatTreasureApplication.getInstance().setGoodsCountNum(0);//购物车数量
                innerAnimation();
                break;
            case R.id.customer_service://客服
                if (shopPhone.equals("")) {
                    T.showToastShort(getApplicationContext(), getString(R.string.no_store_phone));
                } else {
                    contactMerchantCall(shopPhone);
                }
                break;
            case R.id.shopping_cart://加入购物车
                // Shown first so the animation is visible; the animation listener hides it again
                // at the end.
                cartAnimIcon.setVisibility(View.VISIBLE);
                cartAnimIcon.startAnimation(cartAnimation);
                break;
            case R.id.goods_confirm://立即购买
                intent = new Intent(this, GoodsConfirmActivity.class);
                // The confirm page gets both extras as strings, including the goods id.
                intent.putExtra("typeID", "1");
                intent.putExtra("goodsID", String.valueOf(goodsId));
                startActivity(intent);
                innerAnimation();

                break;
            case R.id.store://店铺
                // 0 means the detail response has not set a shop yet.
                if (shopId != 0) {
                    intent = new Intent(this, ShopsDetailActivity.class);
                    intent.putExtra("shopID", shopId);
                    startActivity(intent);
                    innerAnimation();
                } else {
                    T.showToastShort(getApplicationContext(), getString(R.string.no_to_shop));
                }
                break;

        }
    }
}
