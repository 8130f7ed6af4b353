package com.bm.heattreasure.ui.activity;

import android.view.View;

import com.bm.heattreasure.R;

/**
 * The guide pages shown on the first start of the ui version: the main version's guide
 * ({@link com.bm.heattreasure.GuideActivity}), whose "立即体验" button here marks the guide as seen
 * and opens the ui home, IndexActivity (goHome).
 */
public class GuideActivity extends com.bm.heattreasure.GuideActivity {

    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.immediate_experience) {
            getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
            goHome(this);
            finish();
        }
    }
}
