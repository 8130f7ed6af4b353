/*
 * First screen of the loan flow. Tapping the loans view starts LoansServiceNetActivity and removes
 * this screen through XAtyTask. The title back icon only removes this screen.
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

public class LoansServiceActivity extends BaseActivity {
    @Bind(R.id.title_name)
    TextView titleName;
    @Bind(R.id.loans)
    TextView loans;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private Intent intent;
    @Bind(R.id.title_backs)
    ImageView titleBacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loansservice);
        XAtyTask.getInstance().addAty(this);
        // Binding runs after setContentView so the layout's views exist for the fields and the
        // @OnClick handler.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.loans, R.id.title_backs})
    public void claick(View v) {
        switch (v.getId()) {
            case R.id.loans:
                intent = new Intent(this, LoansServiceNetActivity.class);
                startActivity(intent);
                // This screen is removed once the next one is started, so going back from the next
                // screen skips it.
                XAtyTask.getInstance().killAty(this);
                break;
            case R.id.title_backs:
                XAtyTask.getInstance().killAty(this);
                break;
        }
    }
}
