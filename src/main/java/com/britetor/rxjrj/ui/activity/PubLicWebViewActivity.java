/*
 * Shows a web page whose URL arrives as the intent extra "url", with an optional "title" extra
 * written into the header. In onCreate, setContentView comes first, then ButterKnife.bind fills
 * wv_answer and pb_jingdu, then initData configures the WebView, loads the page and feeds load
 * progress into the progress bar. The back row finishes the activity.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;

public class PubLicWebViewActivity extends BaseActivity {
    @Bind(R.id.wv_answer)
    public WebView wv_answer;
    @Bind(R.id.pb_jingdu)
    public ProgressBar pb_jingdu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicwebview);
        // Without a "title" extra, the header keeps the text set by the layout.
        if (getIntent().getStringExtra("title") != null) {
            TextView tv_title = (TextView) findViewById(R.id.title);
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        // Binding must come before initData, which dereferences wv_answer and pb_jingdu; both are
        // null until bound.
        ButterKnife.bind(this);
        initData();
    }

    @OnClick(R.id.rl_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(PubLicWebViewActivity.this);
                break;
        }
    }


    protected void initData() {
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // handing them to another app.
        wv_answer.setWebViewClient(new WebViewClient());
        WebSettings webSettings = wv_answer.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content settings exist from API 21 on, hence the version check; compatibility
            // mode lets an HTTPS page load some HTTP content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        wv_answer.loadUrl(getIntent().getStringExtra("url"));
        // newProgress runs from 0 to 100 while the page loads and is copied straight into the
        // progress bar.
        wv_answer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //在这里获取进度条的值
                pb_jingdu.setProgress(newProgress);
            }
        });
    }
}
