package com.britetor.rxjrj.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. Sets no content, so subclasses may still request window features
 * before their own setContentView.
 */
public class BaseActivity extends FragmentActivity {
}
