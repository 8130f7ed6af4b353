package com.bm.heattreasure.base;

/**
 * Base of the splash screen; it needs nothing beyond BaseActivity.
 */
public class SplashBaseActivity extends BaseActivity {
}
