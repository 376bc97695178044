package com.pelretia.yunshang;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities: a support FragmentActivity, so that pages can open fragment
 * dialogs such as the picture sheet.
 */
public class BaseActivity extends FragmentActivity {
}
