package com.britetor.rxjrj.ui.activity;

/**
 * Shows the page its caller passes as "title" and "url", as PubLicWebViewActivity does.
 */
public class NickActivity extends PubLicWebViewActivity {
}
