/*
 * Hosts the four main tabs. Init builds the fragment list in tab order and hands it, with the
 * container id and tabs_rg, to FragTabAdp. A listener on the adapter records the last allowed tab
 * in preCheckid, but when tab_rb_4 is checked while App holds no info bean it sets
 * returnToPreviousTab instead. onResume then checks the remembered tab again. The back key exits
 * the app only when pressed twice within two seconds.
 */
package com.bm.heattreasure.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.heattreasure.R;
import com.bm.heattreasure.app.App;
import com.bm.heattreasure.app.XAtyTask;
import com.bm.heattreasure.base.BaseFragmentActivity;
import com.bm.heattreasure.ui.fragment.FragTabAdp;
import com.bm.heattreasure.ui.fragment.HomePageFrag;
import com.bm.heattreasure.ui.fragment.PersonalCenterFrag;
import com.bm.heattreasure.ui.fragment.ThermalEntertainmentFrag;
import com.bm.heattreasure.ui.fragment.ThermalServiceFrag;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_index)
public class IndexActivity extends BaseFragmentActivity {

    @InjectView
    private RadioGroup tabs_rg;
    @InjectView
    private RadioButton tab_rb_1;
    @InjectView
    private RadioButton tab_rb_2;
    @InjectView
    private RadioButton tab_rb_3;
    @InjectView
    private RadioButton tab_rb_4;

    /**
     * Filled in the same order as tab_rb_1 to tab_rb_4 before it is handed to FragTabAdp.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    FragTabAdp tabAdapter;

    int state = 1;

    /**
     * Starts at the first tab, so if the fourth tab is rejected before any other tab was picked,
     * the rollback goes to tab_rb_1.
     */
    private int preCheckid = R.id.tab_rb_1;

    /**
     * Set by the tab listener and consumed once in onResume.
     */
    private boolean returnToPreviousTab = false;
    /**
     * Time of the last first back press; starting at 0 means the first press always shows the
     * toast.
     */
    long exitTime = 0;

    @Override
    protected void Init() {
        super.Init();
        mContext = this;
        Intent intent = getIntent();
        int tag = intent.getIntExtra("tag", -1);

        // 友盟更新
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);

        fragments.add(new HomePageFrag());
        fragments.add(new ThermalServiceFrag());
        fragments.add(new ThermalEntertainmentFrag());
        fragments.add(new PersonalCenterFrag());

        tabAdapter = new FragTabAdp(this, this, fragments, R.id.tab_content,
                tabs_rg);

        tabAdapter
                .setOnRgsExtraCheckedChangedListener(new FragTabAdp.OnRgsExtraCheckedChangedListener() {

                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                         int checkedId, int index) {
                        // A null info bean is the only condition for rolling back. preCheckid is
                        // left unchanged in that case, so it still names the tab chosen before.
                        if (checkedId == R.id.tab_rb_4 && App.getInstance().getInfoBean() == null
                                ) {
                            returnToPreviousTab = true;
                        } else {
                            returnToPreviousTab = false;
                            preCheckid = checkedId;
                        }
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnToPreviousTab) {
            // The flag is cleared before setState so the rollback runs only once for each rejected
            // selection.
            returnToPreviousTab = false;
            setState(preCheckid);
        }
    }

    /**
     * Checking a radio button is what switches the visible tab; ids outside the four are ignored.
     */
    private void setState(int rid) {
        switch (rid) {
            case R.id.tab_rb_1:
                tab_rb_1.setChecked(true);
                break;
            case R.id.tab_rb_2:
                tab_rb_2.setChecked(true);
                break;
            case R.id.tab_rb_3:
                tab_rb_3.setChecked(true);
                break;
            case R.id.tab_rb_4:
                tab_rb_4.setChecked(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键，两次间隔不超过2秒则退出应用
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a first press at t=10000 stores exitTime. A second press at 11500 is 1500
            // ms later, not over 2000, so the app exits. A press at 12500 would show the toast
            // again and restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getString(R.string.exit_system), 0);
                exitTime = System.currentTimeMillis();
            } else {
            	XAtyTask.getInstance().onExit(mContext);
            }
            // The back key is consumed in both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
