/*
 * Hosts a web page, passed in as a "url" extra, and lets that page start a payment. Page script
 * calls pubPay through the object registered as "phonebook". A worker thread posts the order and
 * hands the response to orderHan. orderHan launches the Alipay or WeChat flow according to the
 * stored payType. Both results come back to the page through the script function androidPayNotify:
 * Alipay through mHandler, WeChat through a dismiss listener that triggers wxHan.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.entity.AliPayRechargeEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.aliutils.AliUtils;
import com.britetor.rxjrj.utils.aliutils.AuthResult;
import com.britetor.rxjrj.utils.aliutils.PayResult;
import com.britetor.rxjrj.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;

public class PubLicWebViewPayActivity extends BaseActivity {

    @Bind(R.id.wv_answer)
    public WebView wv_answer;

    @Bind(R.id.pb_jingdu)
    public ProgressBar pb_jingdu;
    @Bind(R.id.rl_title)
    public RelativeLayout rl_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicwebview);
        // The title is set with findViewById before ButterKnife.bind, so it does not depend on the
        // bound fields.
        if (null != getIntent().getStringExtra("title")){
            TextView tv_title = (TextView) findViewById(R.id.title);
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        // Must run after setContentView and before initData, which uses the bound web view,
        // progress bar and title bar.
        ButterKnife.bind(this);

        // The listener is registered through a static method on WXPayEntryActivity, which calls
        // dismiss when the WeChat result screen closes; dismiss then posts to wxHan.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                wxHan.sendEmptyMessage(0);
            }
        });

        initData();
    }

    /**
     * Runs on the thread that created the activity, so it can touch the WebView. It always calls
     * the page's androidPayNotify with the same fixed argument, whatever the WeChat result was.
     */
    Handler wxHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wv_answer.loadUrl("javascript:androidPayNotify('88888888')");
        }
    };

    protected void initData() {
        wv_answer.setWebViewClient(new WebViewClient());
        // 在Activity中添加 设置此webView打开下载的文件
        wv_answer.setDownloadListener(new MyWebViewDownLoadListener());
        WebSettings settings = wv_answer.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, this lets an HTTPS page load HTTP resources; older versions keep
            // their default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String url = getIntent().getStringExtra("url");

        // Any URL whose text contains "hideTitle", for example in a query string, hides the native
        // title bar.
        if (url.contains("hideTitle")) {
            rl_title.setVisibility(View.GONE);
        }

        wv_answer.loadUrl(url);
        wv_answer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_jingdu.setProgress(newProgress);
            }
        });

        // Exposes this activity to page script as window.phonebook; only methods marked
        // @JavascriptInterface are callable. Those calls run on a WebView background thread, not
        // the UI thread.
        wv_answer.addJavascriptInterface(this, "phonebook");
    }

    /**
     * 注册js调用本地 WebAppInterface通道的对象 方法
     */
    @JavascriptInterface
    public ArrayList<String> getContacts(String ID, String money, String type) {
        ArrayList<String> mContactsList = new ArrayList<String>();
        mContactsList.add(ID);
        mContactsList.add(money);
        mContactsList.add(type);
        return mContactsList;
    }

    /**
     * payType and data are written by pubPay and its worker thread, and read later in orderHan on
     * the main thread.
     */
    public String payType;
    public String data;
    /**
     * A failed status shows the server message. On success, a payType of "aliPay" parses the same
     * JSON into an AliPayRechargeEntity, "wxPay" passes the raw JSON to sendPayInfo, and any other
     * value does nothing.
     */
    Handler orderHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.i("" + data);
            if (null != data) {
                JSONObject jobj = JSON.parseObject(data);
                if (!(Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME))) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else {
                    if ("aliPay".equals(payType)) {
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(data, AliPayRechargeEntity.class);
                        AliUtils.surePay(PubLicWebViewPayActivity.this, aliPayRechargeEntity, mHandler);
                    }
                    if ("wxPay".equals(payType)) {
                        sendPayInfo(data);
                    }

                }
            }
        }
    };

    @JavascriptInterface
    public void pubPay(final String id, final String payType, final String money) {
        // payType is stored before the thread starts, so orderHan can pick the payment path once
        // the response arrives.
        this.payType = payType;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // execute() blocks until the response is read, which is why this runs on its
                    // own thread rather than the JavaScript bridge thread.
                    data = OkHttpUtils.post().url(Constant.payPublicOrder).addParams("id", id)
                            .addParams("payType", payType).addParams("amount", money).build().execute().body().string();
                    if (null != data) {
                        LogUtils.i("获取的数据信息 是 " + data);
                        // The response is handed to the main thread, because orderHan goes on to
                        // drive the WebView and the payment SDKs.
                        orderHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                }
            }
        }.start();
    }


    /**
     * 返回app的统一方法 注入js使用
     */
    @JavascriptInterface
    public void returnApp() {
        // Can be called from page script to close this screen.
        finish();
        CommonUtil.outActivity(this);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Downloads are not saved by the WebView; the URL is handed to whichever app handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void sendPayInfo(String paysdk) {
        // The response is expected to hold a "data" object with the keys appid, partnerid,
        // prepayid, package, noncestr, timestamp and sign.
        JSONObject sdk = JSON.parseObject(paysdk).getJSONObject("data");

        PayReq req = new PayReq();
        req.appId = sdk.getString("appid");

        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, sdk.getString("appid"));
        wxapi.registerApp(sdk.getString("appid"));

        req.partnerId = sdk.getString("partnerid");
        req.prepayId = sdk.getString("prepayid");
        req.packageValue = sdk.getString("package");
        req.nonceStr = sdk.getString("noncestr");
        req.timeStamp = sdk.getString("timestamp");
        req.sign = sdk.getString("sign");
        // Stores the app id in a shared static, so other code reading Constant.WX_APP_ID sees the
        // id from the latest request.
        Constant.WX_APP_ID = req.appId;
        wxapi.sendReq(req);
        req.checkArgs();
    }

    /**
     * Receives the Alipay result that AliUtils.surePay posts, with msg.obj holding the result as a
     * string map.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // The page is told the raw resultStatus before the toast, so page script can
                    // react to both success and failure codes.
                    wv_answer.loadUrl("javascript:androidPayNotify('" + resultStatus + "')");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.toast("恭喜!支付成功");

                    } else {
                        LogUtils.toast("支付失败");
                    }
                    break;
                // Authorization results only reach the log; neither the page nor the user is
                // notified.
                case 2:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        LogUtils.i("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        LogUtils.i("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
            }
        }

        ;
    };

    /**
     * The back row does the same as returnApp: it finishes the activity and calls
     * CommonUtil.outActivity.
     */
    @OnClick({R.id.rl_back,})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            default:
                break;
        }
    }

}
