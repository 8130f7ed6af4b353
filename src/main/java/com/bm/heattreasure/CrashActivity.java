/*
 * Shows the crash layout with no title bar and adds itself to XAtyTask's shared activity list.
 */
package com.bm.heattreasure;

import android.os.Bundle;
import android.view.Window;

import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.x.XAtyTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_crash)
public class CrashActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        //无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
