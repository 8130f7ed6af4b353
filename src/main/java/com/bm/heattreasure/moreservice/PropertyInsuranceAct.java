/*
 * Shows an insurance purchase screen whose only actions are going back and a purchase button,
 * wired up by ButterKnife after the layout is set. Both actions end by handing this activity to
 * the XAtyTask singleton's killAty, the same object it registered with on creation. The purchase
 * path makes no request: it only shows a fixed confirmation dialog and closes the screen once that
 * dialog is acknowledged.
 */
package com.bm.heattreasure.moreservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.binding.Bind;
import com.bm.heattreasure.x.XAtyTask;

/**
 * 保险界面
 */

public class PropertyInsuranceAct extends BaseActivity{

    @Bind(R.id.purchase_immediately)
    TextView purchaseImmediately;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.title_back)
    ImageView titleBack;
    @Bind(R.id.title_name)
    TextView titleName;
    @Bind(R.id.title_city_manager_layout)
    LinearLayout titleCityManagerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind runs, because binding looks up the
        // annotated views and click targets in this view tree.
        setContentView(R.layout.activity_propertyinsurance);
        ButterKnife.bind(this);
        // Registering here is what lets the later killAty calls find this activity in XAtyTask's
        // list.
        XAtyTask.getInstance().addAty(this);
    }

    @OnClick({R.id.purchase_immediately,R.id.title_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.title_back:// 返回键
                // Leaves through XAtyTask rather than finish(), matching the path the dialog's
                // button takes.
                XAtyTask.getInstance().killAty(this);
                break;
            case R.id.purchase_immediately://保险购买
                // The dialog has only a positive button, so acknowledging it is the only way on to
                // the screen closing.
                AlertDialog.Builder dialog = new AlertDialog.Builder(PropertyInsuranceAct.this)
                        .setTitle("提示")
                        .setMessage("购买成功!")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the activity is closed so its
                                // window is not left attached to a finishing activity.
                                dialog.dismiss();
                                XAtyTask.getInstance().killAty(PropertyInsuranceAct.this);
                            }
                        });
                dialog.show();
                break;
        }
    }

}
