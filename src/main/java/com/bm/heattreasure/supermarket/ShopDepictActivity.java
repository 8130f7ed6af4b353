/*
 * Shows a shop's profile from a ShopDetailBean passed in the launching Intent under "shopDetail",
 * and handles three taps: back, viewing the shop's goods, and calling the merchant. onCreate
 * injects the views first, then initView fills them from the bean and initEvent attaches this
 * activity as the click listener. The bean and shop_phone are set in initView and later read by
 * the click and permission handlers. A call passes through the CALL_PHONE runtime permission
 * check, then a confirmation dialog, then a direct dial.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.ShopDetailBean;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.xUtilsImageUtils;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_shop_depict)
public class ShopDepictActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.ic_back)
    private ImageView icBack;

    @ViewInject(R.id.contact_merchant)
    private RelativeLayout contactMerchant;

    @ViewInject(R.id.shop_depict_bg)
    private ImageView shopDepictBg;

    @ViewInject(R.id.shop_depict_icon)
    private ImageView shopDepictIcon;

    @ViewInject(R.id.shop_depict_name)
    private TextView shopDepictName;

    @ViewInject(R.id.shop_depict_location)
    private TextView shopDepictLocation;

    @ViewInject(R.id.shop_depict_createdate)
    private TextView shopDepictreatedate;

    @ViewInject(R.id.shop_depict_count)
    private TextView shopDepictCount;

    @ViewInject(R.id.shop_depict_evaluate)
    private ImageView shopDepictEvaluate;

    @ViewInject(R.id.shop_depict_phone)
    private TextView shopDepictPhone;

    @ViewInject(R.id.shop_depict_intro)
    private TextView shopDepictIntro;

    @ViewInject(R.id.view_merchandise)
    private LinearLayout viewMerchandise;

    /**
     * Holds an empty bean until initView replaces it with the one from the Intent extras.
     */
    private ShopDetailBean shopDetailBean = new ShopDetailBean();

    private String shop_phone;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Must run before any @ViewInject field is touched, since initView and initEvent both read
        // those fields.
        x.view().inject(this);
        // Clears the toolbar's own title so the heading shown is the one set on tvTitle.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_shop_depict);
        initTitleBackground();

        // The launching Intent must carry extras holding the bean under "shopDetail"; every later
        // read of shopDetailBean and shop_phone depends on this line.
        shopDetailBean = (ShopDetailBean) getIntent().getExtras().get("shopDetail");

        xUtilsImageUtils.display(shopDepictBg, shopDetailBean.getIndexImg());
        xUtilsImageUtils.display(shopDepictIcon, shopDetailBean.getIcon());

        shopDepictName.setText(shopDetailBean.getShopName());
        shopDepictLocation.setText(shopDetailBean.getShopAddress());
        // getGoodsCount is converted with String.valueOf so setText receives text rather than an
        // int it would look up as a resource id.
        shopDepictCount.setText(String.valueOf(shopDetailBean.getGoodsCount()));
        shopDepictreatedate.setText(shopDetailBean.getCreateDate());
        shop_phone = shopDetailBean.getLinkTelephone();
        shopDepictPhone.setText(shop_phone);
        shopDepictIntro.setText(shopDetailBean.getIntro());


    }

    private void initTitleBackground() {
        //获取屏幕的宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int mScreenWidth = outMetrics.widthPixels;
        int mScreenHeight = outMetrics.heightPixels;
        //修改ImageView为屏宽的4/15
        ViewGroup.LayoutParams layoutParams = shopDepictBg.getLayoutParams();
        // Multiplying before dividing keeps integer precision, so a 1080 px wide screen gives 1080
        // * 4 / 15 = 288 px of banner height.
        layoutParams.height = mScreenWidth * 4 / 15;
        // The changed params are set back on the view so the new height is applied.
        shopDepictBg.setLayoutParams(layoutParams);

    }

    private void initEvent() {
        icBack.setOnClickListener(this);
        contactMerchant.setOnClickListener(this);
        viewMerchandise.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                closeSoftKeyboard();
                break;
            case R.id.view_merchandise:
                Intent intent = new Intent();
                intent.setClass(ShopDepictActivity.this,ShopsDetailActivity.class);
                // The next screen receives only the shop id, under the key "shopID".
                intent.putExtra("shopID",shopDetailBean.getShopId());
                startActivity(intent);
                outAnimation();
                break;
            // Checks CALL_PHONE first; if it is held the call flow starts at once, otherwise the
            // user is either sent to settings or asked through the system prompt.
            case R.id.contact_merchant:
                //检查拨电话权限
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // 检查是否应该显示权限许可框
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE)) {
                        // 需要打电话权限来联系商家.
                        T.showToastShort(getApplicationContext(), "请授权拨号权限");
                        //启动手机系统应用设置页
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI carrying this app's own package name opens this app's
                        // details page in system settings.
                        localIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
                        this.startActivity(localIntent);

                    } else {
                        // 直接请求权限
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    // Permission is already held, so the confirmation dialog can be shown straight
                    // away.
                    contactMerchantCall();
                }
                break;
            default:
                break;

        }

    }
    /**
     * Reached either when the permission is already held or just after it is granted. A null or
     * empty shop_phone shows a toast instead of the dialog.
     */
    private void contactMerchantCall(){
        //Verify shop has phone
        if (!TextUtils.isEmpty(shop_phone)) {

            new AlertDialog(ShopDepictActivity.this).builder().setTitle(getString(R.string.alertview_tips))
                    .setMsg("是否拨打：" + shop_phone)
                    .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // ACTION_CALL places the call without going through the dialer, which
                            // is why CALL_PHONE is required; the dialog above serves as the user's
                            // confirmation.
                            intent.setAction("android.intent.action.CALL");
                            intent.setData(Uri.parse("tel:" + shop_phone));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new View.OnClickListener() {

                        // The negative button has no action of its own.
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        } else {
            T.showToastShort(getApplicationContext(), getString(R.string.not_shop_contacts));
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the call-phone request code is handled; any other code falls through without
        // effect.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // Empty results mean the request was cancelled.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the flow the tap started, so the user does not need to tap contact
                    // again after granting.
                    contactMerchantCall();
                } else {
                    T.showToastShort(getApplicationContext(), "拨号授权失败");
                }
                return;
            }

        }
    }
}
