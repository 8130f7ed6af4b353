package com.bm.heattreasure.base;

/**
 * Base of the login screen; it needs nothing beyond BaseActivity.
 */
public class LoginBaseActivity extends BaseActivity {
}
