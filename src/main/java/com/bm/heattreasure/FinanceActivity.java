/*
 * Shows the finance screen under a custom toolbar. onCreate registers with XAtyTask, injects the
 * views and installs the toolbar. It then wires the back icon and sets the fixed title text.
 */
package com.bm.heattreasure;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_finance)
public class FinanceActivity extends BaseActivity{
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        //设置标题可修改
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initEvent();
        initview();
    }

    private void initEvent() {
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon only calls the base class's closeSoftKeyboard.
                closeSoftKeyboard();
            }
        });
    }

    private void initview() {
        //设置标题
        tvTitle.setText("热力金融");
    }
}
