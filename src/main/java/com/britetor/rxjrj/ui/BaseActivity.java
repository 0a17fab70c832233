package com.britetor.rxjrj.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. Sets no content, so subclasses may still request window features
 * before their own setContentView.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
