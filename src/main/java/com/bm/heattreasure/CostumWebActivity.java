/*
 * Displays one web page inside the app: the title and address come from the starting intent, the
 * page loads into the WebView during onCreate, and back navigation walks the page history before
 * leaving. The setup steps in onCreate must follow the xUtils injection, because every view field
 * is filled by it.
 */
package com.bm.heattreasure;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：网页界面
 * Shows the page "htmlURL" (web address or file:///android_asset/...) under the title "htmlTitle".
 */
@ContentView(R.layout.activity_costum_web)
public class CostumWebActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.costum_web_view)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Fills the @ViewInject fields from the @ContentView layout; toolbar, tvTitle and webView
        // are null before this line.
        x.view().inject(this);
        // Blank toolbar title so that only tvTitle shows a heading once the toolbar becomes the
        // action bar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(getIntent().getStringExtra("htmlTitle"));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 链接在本页面内打开, 不跳转到浏览器
        webView.setWebViewClient(new WebViewClient());

        // A missing or empty extra leaves the WebView blank rather than loading anything.
        String url = getIntent().getStringExtra("htmlURL");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back://返回
                // Same handling as the back key when the WebView has no page history.
                closeSoftKeyboard();
                break;
        }
    }

    /** 返回键先在网页内后退, 没有上一页时关闭界面 */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeSoftKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}
