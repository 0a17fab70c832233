/*
 * Shows a web page in a WebView, with a progress bar that follows its loading. The address comes
 * from the signed-in user's ext4 field, with the user id and a millisecond timestamp added as
 * query parameters, or a fixed fallback page when ext4 is null or empty. A plain WebViewClient
 * keeps links inside the same WebView, and JavaScript is on.
 */
package com.britetor.rxjrj.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.view.ContentPage;

import java.util.List;

public class HotFragment extends BaseFragment implements View.OnClickListener {
    private List<OrderFragment> fList;
    private String url;
    private String data;
    private ContentPage rootView;
    private int currentIndex;
    public RadioGroup rg_type;
    public ViewPager vp_main;
    public WebView wv_answer;
    public ProgressBar pb_jingdu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on each call, so the page loads again every time the fragment's
        // view is created.
        View view = View.inflate(getActivity(), R.layout.fragment_hot, null);
        initView(view);
        return view;
    }


    private void initView(View view) {
        pb_jingdu = (ProgressBar) view.findViewById(R.id.pb_jingdu);
        wv_answer = (WebView) view.findViewById(R.id.wv_answer);
        wv_answer.setWebViewClient(new WebViewClient());
        WebSettings settings = wv_answer.getSettings();
        settings.setJavaScriptEnabled(true);
        // Mixed content mode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (MyApplication.user.data.ext4!=null&&!"".equals(MyApplication.user.data.ext4)){
            wv_answer.loadUrl(MyApplication.user.data.ext4+"?userId=" + MyApplication.user.data.id + "&timeStamp=" + System.currentTimeMillis());
        }else{
            wv_answer.loadUrl("http://www.baidu.com");
        }
        wv_answer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress最大是100
                pb_jingdu.setProgress(newProgress);
            }
        });
    }


    @Override
    public void onClick(View v) {
    }

}
