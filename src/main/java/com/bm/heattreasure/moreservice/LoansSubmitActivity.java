/*
 * Last step of the loan flow. Tapping tijiao shows an alert with a title, a message and a single
 * confirm button. Confirming dismisses the dialog and removes this screen through XAtyTask. The
 * title back icon removes the screen at once, with no dialog.
 */
package com.bm.heattreasure.moreservice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.binding.Bind;
import com.bm.heattreasure.x.XAtyTask;

public class LoansSubmitActivity extends BaseActivity {
    @Bind(R.id.title_name)
    TextView titleName;
    @Bind(R.id.tijiao)
    TextView tijiao;
    @Bind(R.id.title_backs)
    ImageView titleBacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loanssubmit);
        XAtyTask.getInstance().addAty(this);
        // Runs after setContentView, so the views and the @OnClick method can be bound.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tijiao, R.id.title_backs})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tijiao:
                // Nothing is sent from this screen. The dialog is only built and shown here.
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("提示");
                dialog.setMessage("购买成功!");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The dialog is closed before the activity is removed, so it is not left
                        // attached to a closing window.
                        dialog.dismiss();
                        // The outer instance is named here because inside the listener, this
                        // refers to the anonymous class.
                        XAtyTask.getInstance().killAty(LoansSubmitActivity.this);
                    }

                }).show();
                break;
            case R.id.title_backs:
                XAtyTask.getInstance().killAty(this);
                break;
        }
    }
}
