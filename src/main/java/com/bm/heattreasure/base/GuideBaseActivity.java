package com.bm.heattreasure.base;

/**
 * Base of the guide screen; it needs nothing beyond BaseActivity.
 */
public class GuideBaseActivity extends BaseActivity {
}
