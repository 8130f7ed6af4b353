/*
 * Second step of the loan flow. Tapping ok_not starts LoansSubmitActivity, and this screen removes
 * itself through XAtyTask so it is left out of the back stack. The title back icon just removes
 * this screen.
 */
package com.bm.heattreasure.moreservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.heattreasure.R;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.utils.binding.Bind;
import com.bm.heattreasure.x.XAtyTask;

public class LoansServiceNetActivity extends BaseActivity {
    @Bind(R.id.title_name)
    TextView titleName;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.ok_not)
    TextView okNot;
    private Intent intent;
    @Bind(R.id.title_backs)
    ImageView titleBacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loansservicenet);
        XAtyTask.getInstance().addAty(this);
        // Needs setContentView to have run first, so the bound views and the click handler can be
        // found.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ok_not, R.id.title_backs})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ok_not:
                intent = new Intent(this, LoansSubmitActivity.class);
                startActivity(intent);
                // Removing this screen here means back from the submit screen does not return to
                // it.
                XAtyTask.getInstance().killAty(this);
                break;
            case R.id.title_backs:
                XAtyTask.getInstance().killAty(this);
                break;
        }
    }
}
