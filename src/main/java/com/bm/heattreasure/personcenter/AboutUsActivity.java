/*
 * Shows the app name and version, opens the bundled user agreement in a web page, and offers a
 * confirmed phone call. A tap on the call row checks the call permission first. When the
 * permission is granted it goes straight to the confirmation dialog. Otherwise it either requests
 * the permission or, when the system says a rationale should be shown, sends the user to the app's
 * settings page. The permission answer comes back through onRequestPermissionsResult, which opens
 * the same dialog on success. The back icon and the system back key both return to
 * UserMainActivity.
 */
package com.bm.heattreasure.personcenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bm.heattreasure.CostumWebActivity;
import com.bm.heattreasure.R;
import com.bm.heattreasure.UserMainActivity;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.VersionNunUtil;
import com.bm.heattreasure.view.AlertDialog;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于我们
 */

@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle ;
    @ViewInject(R.id.ic_back)
    private ImageView icBack ;
    @ViewInject(R.id.call_us)
    private RelativeLayout callUs ;
    @ViewInject(R.id.heat_aboutus_protocol)
    private TextView heatProtocol ;
    
    @ViewInject(R.id.heat_version)
	private TextView heatVersion;
    
    /**
     * Reused by onClick and onBackPressed for each new navigation intent.
     */
    private Intent intent = null ;
    
    /**
     * Request code that ties requestPermissions to the matching branch of
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Injection must run before any view field is touched, since the fields are null until
        // then.
        x.view().inject(this);
        // Clearing the toolbar's own title leaves tvTitle as the only visible heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView(){
        tvTitle.setText(R.string.title_activity_about_us);
        String appName = VersionNunUtil.getName(this);
        String version = VersionNunUtil.getVersion(this);
        // Joined as name, space, "V", version; a name of App and version 2.1 gives "App V2.1".
        heatVersion.setText(appName+" V"+version);
    }

    private void initEvent(){
        icBack.setOnClickListener(this);
        callUs.setOnClickListener(this);
        heatProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.heat_aboutus_protocol:
                intent = new Intent(AboutUsActivity.this,CostumWebActivity.class);
                intent.putExtra("htmlTitle","热力宝用户协议");
                intent.putExtra("htmlURL","file:///android_asset/zecexieyi/zece.html");
                startActivity(intent);
                innerAnimation();
                break;
            case R.id.call_us:
                if (ContextCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // True after the user has turned the request down before; the code then routes
                    // to the app details screen instead of asking again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(AboutUsActivity.this, Manifest.permission.CALL_PHONE)){
                    	T.showToastShort(getApplicationContext(), "请授权拨号权限");
                    	// 跳转到应用详情页，让用户手动开启权限
                    	Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    	settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    	startActivity(settingsIntent);
                    } else{
                        // The answer arrives later in onRequestPermissionsResult under
                        // MY_PERMISSIONS_REQUEST_CALL_PHONE.
                        ActivityCompat.requestPermissions(AboutUsActivity.this,new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                }else{
                    callToUs();
                }
                break;
            case R.id.ic_back:
                closeSoftKeyboard();
                intent = new Intent() ;
                intent.setClass(AboutUsActivity.this, UserMainActivity.class);
                // CLEAR_TOP finishes the activities above an existing UserMainActivity in the
                // task, so this screen is removed rather than left underneath.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // The super call finishes this activity first; the intent then brings UserMainActivity
        // forward the same way the back icon does.
        super.onBackPressed();
        closeSoftKeyboard();
        intent = new Intent() ;
        intent.setClass(AboutUsActivity.this, UserMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
        startActivity(intent);
    }

    private void callToUs(){
        // Reached only after the call permission is granted, from onClick or from
        // onRequestPermissionsResult.
        new AlertDialog(AboutUsActivity.this).builder().setTitle(getString(R.string.alertview_tips))
                .setMsg("是否拨打：400-0000-000")
                .setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                    // The lint check is suppressed because both callers of callToUs have already
                    // confirmed the permission.
                    @SuppressLint("MissingPermission")
					@Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // ACTION_CALL places the call directly without showing the dialer, which
                        // is why the permission is required.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:4000000000"));
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.no), new View.OnClickListener() {
            // Choosing No does nothing beyond the dialog's own handling.
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE){
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before the first entry is read.
            if(grantResults.length > 0 
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                callToUs();
            }else{
                T.showToastShort(getApplicationContext(),"拨号授权失败");
            }
        }
    }
}
