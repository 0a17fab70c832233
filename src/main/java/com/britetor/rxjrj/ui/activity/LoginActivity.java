/*
 * Logs a user in by phone number and SMS code, or through the QQ or WeChat SDKs, then opens
 * MainsActivity and finishes. The SMS path fetches the code on a background thread into the shared
 * smsData field. smsHan then reads it on the main thread and starts a countdown that uiHan shows
 * on btn_sms. QQ login leaves the app; the result returns through onActivityResult to
 * loginListener, which stores the token and asks the backend for the user by openid. The password
 * and SMS-code field is also filled from saved preferences when an earlier login was recorded.
 */
package com.britetor.rxjrj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.britetor.rxjrj.MainsActivity;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.UserInfoEntity;
import com.britetor.rxjrj.entity.UserLoginEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.view.ClearEditText;
import com.britetor.rxjrj.utils.CheckStr;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.RC4Util;
import com.britetor.rxjrj.utils.SPUtils;
import com.britetor.rxjrj.wxapi.WXEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Views are bound by ButterKnife in onCreate, so they are null before bind runs.
 */
public class LoginActivity extends BaseActivity {

    @Bind(R.id.btn_login)
    public Button btn_login;
    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_userpwd)
    public EditText et_userpwd;
    @Bind(R.id.imv_phone)
    public ImageView imv_phone;
    @Bind(R.id.imv_userpwd)
    public ImageView imv_userpwd;
    @Bind(R.id.imv_hidepwd)
    public ImageView imv_hidepwd;
    @Bind(R.id.btn_sms)
    public Button btn_sms;
    /**
     * cb_yd is looked up by hand in onCreate; login, qqlogin and wxlogin all refuse to proceed
     * while it is unchecked.
     */
    CheckBox cb_yd;
    /**
     * hidepwd is true while the password field shows plain text; it starts false, matching the
     * masked state.
     */
    private boolean hidepwd;
    /**
     * smsData is written by the sendSms worker thread and read by smsHan, which runs only after
     * the worker posts to it, so the read sees the new response.
     */
    String smsData;
    /**
     * Created during activity construction, so it runs on the main thread and may touch views. The
     * message content is unused; all input comes from smsData.
     */
    Handler smsHan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           // The response must be JSON with an integer code. A code other than Constant.SUCCESS
           // shows the server's msg and re-enables the button that sendSms disabled.
           JSONObject data=JSONObject.parseObject(smsData);
            int code=data.getIntValue("code");
            if (code!=Constant.SUCCESS){
               LogUtils.toast(data.getString("msg"));
                btn_sms.setText("发送");
                btn_sms.setClickable(true);
            }else {
                // On success the code returned in data is put straight into the password field, so
                // the user can log in without typing it.
                et_userpwd.setText(data.getString("data"));
                if (smsData!=null){
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // Sends 59, 58, … 0 to uiHan about one second apart. For example, the
                            // first message shows "59S", and after roughly 59 seconds message 0
                            // resets the button.
                            for (int i=59;i>=0;i--){
                                if (i>=0){
                                    uiHan.sendEmptyMessage(i);
                                    SystemClock.sleep(1000);
                                }
                            }
                        }
                    }.start();
                }
            }

        }
    };
    /**
     * Drives the SMS button countdown. what is the seconds left, and 0 also serves as the reset
     * signal, which sendSms uses on network failure.
     */
    Handler uiHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what=msg.what;
            // isAct keeps the countdown thread, which outlives the activity, from updating the
            // button after onDestroy.
            if (what==0&&isAct){
                btn_sms.setText("发送");
                btn_sms.setClickable(true);
            }
           if (what>0&&isAct ){
               btn_sms.setText(what+"S");
           }
        }
    };
    /**
     * isAct is cleared in onDestroy and set again in onStart.
     */
    boolean isAct =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, and ButterKnife.bind must
        // follow it so the views exist to be found.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        cb_yd= (CheckBox) findViewById(R.id.cb_yd);

        // Watchers are added before initData fills the fields, so prefilled text already marks the
        // icons and enables btn_login.
        initEt();
        initData();
        // The icon checks repeat the watchers' effect for text that is not empty after trimming.
        if (!"".equals(et_username.getText().toString().trim())) {
            imv_phone.setSelected(true);
        }
        if (!"".equals(et_userpwd.getText().toString().trim())) {
            imv_userpwd.setSelected(true);
        }
        // When WXEntryActivity reports a successful WeChat login, this activity opens the main
        // screen and closes itself.
        WXEntryActivity.setLoginNewListener(new WXEntryActivity.LoginListener() {
            @Override
            public void success() {
                startActivity(new Intent(getBaseContext(), MainsActivity.class));
                finish();
            }
        });

    }

    void showAgreementDialog(){
        final Dialog dialog=new Dialog(this, R.style.ActionSheetDialogStyle);
        View view=View.inflate(this, R.layout.page_dialog_xieyi,null);
        WebView wv_answer = (WebView) view.findViewById(R.id.wv_answer);
        wv_answer.setWebViewClient(new WebViewClient());
        WebSettings settings = wv_answer.getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_answer.loadUrl(CommonUtil.getFinalUrl("http://wx.app.example/wx/jdzj_yszc.html"));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void initData() {
        // Prefill happens only when the saved login flag is true; missing values default to an
        // empty string.
        if (SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false)) {
            et_username.setText(SPUtils.getValue(MyApplication.mContext,Constant.USER_NAME,""));
            et_userpwd.setText(SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD, ""));
        }
    }

    private void initEt() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login stays disabled while the username is empty. For example, clearing the last
                // digit sets length 0 and disables btn_login.
                if (s.length() > 0) {
                    imv_phone.setSelected(true);
                    btn_login.setEnabled(true);
                } else {
                    imv_phone.setSelected(false);
                    btn_login.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_userpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the icon state follows the password field; it does not affect btn_login.
                if (s.length() > 0) {
                    imv_userpwd.setSelected(true);
                } else {
                    imv_userpwd.setSelected(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Single handler for every bound click, chosen by view id.
     */
    @OnClick({R.id.btn_login, R.id.imv_qqlogin, R.id.imv_wxlogin, R.id.tv_protocol, R.id.tv_protocol2,R.id.imv_hidepwd,R.id.btn_sms})
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_sms:
                sendSms();
                break;
            case R.id.imv_hidepwd://切换密码显示
                LogUtils.i("et_userpwd"+et_userpwd.getInputType());
            // Toggles between plain multi-line text and masked password input. The icon's selected
            // state mirrors hidepwd.
            if (!hidepwd){
                hidepwd=true;
                imv_hidepwd.setSelected(true);
                et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }else {
                hidepwd=false;
                imv_hidepwd.setSelected(false);
                et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        break;

        case R.id.btn_login:
                LogUtils.i("执行登录");
                login();
                break;
            case R.id.imv_qqlogin:
                qqlogin();
                break;
            case R.id.imv_wxlogin:
                wxlogin();
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(getBaseContext(),PubLicWebViewActivity.class).putExtra("title","用户协议").putExtra("url", CommonUtil.getFinalUrl("http://wx.app.example/wx/jdzj_yhxy.html")));
                // inActivity is called after starting the web page activity, just as login does
                // after a successful login.
                CommonUtil.inActivity(this);
                break;
            case R.id.tv_protocol2:
                startActivity(new Intent(getBaseContext(),PubLicWebViewActivity.class).putExtra("title","隐私政策").putExtra("url", CommonUtil.getFinalUrl("http://wx.app.example/wx/jdzj_yszc.html")));
                CommonUtil.inActivity(this);
                break;
        }
    }

    private void wxlogin() {
        // Agreement checkbox must be ticked before any login path continues.
        if (!cb_yd.isChecked()) {
            LogUtils.toast("请先阅读用户使用协议和隐私政策!");
            return;
        }
        // The app id is registered before the SDK is used. If WeChat is absent, a toast is shown
        // and no request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID);
        api.registerApp(MyApplication.WX_APP_ID);
        boolean wxInstalled = api.isWXAppInstalled();
        if (!wxInstalled) {
            LogUtils.toast("请安装微信客户端!");
            return;
        }
        // Authorisation request for user info scope. Its result is delivered outside this
        // activity, and WXEntryActivity's listener handles success.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "test_login";
        api.sendReq(req);
    }
    /**
     * QQ登录
     */
    private void qqlogin() {
        if (!cb_yd.isChecked()) {
            LogUtils.toast("请先阅读用户使用协议和隐私政策!");
            return;
        }
        // A progress dialog is shown before the SDK login screen; onStart hides it when the user
        // returns here.
        CommonUtil.showDialog(this);
        // mTencent is static, so one instance is created on first use and shared by later
        // LoginActivity instances.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(MyApplication.mAppid, this);
        }
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
        } else {
            mTencent.login(this, "all", loginListener);
        }
    }
    private void sendSms() {
        // The number is not trimmed here, unlike in login, so " 13912345678" with a leading space
        // fails the check.
        final String username= et_username.getText().toString();
        // The pattern requires 11 characters: a 1, a character from the bracket class, a digit,
        // then eight digits. For example, 13912345678 passes and 12345678901 fails.
        if (!CheckStr.checkStr(username, "^1[3|4|5|7|8|9][0-9]\\d{8}$")) {
            LogUtils.toast("请输入正确的手机号码!");
            return;
        }
        // The button is disabled before the thread starts, so repeated taps cannot start a second
        // request. Every outcome re-enables it: the error branch in smsHan, the countdown's final
        // 0, or the catch below.
        btn_sms.setClickable(false);
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // The number is sent after passing through RC4Util.RC4_JIAMI, not as typed.
                    // The network call blocks, which is why it runs off the main thread.
                    String phone=RC4Util.RC4_JIAMI(username);
                smsData= OkHttpUtils.post().url(Constant.sendSms).addParams("phone",phone).build().execute().body().string();
                    if(smsData!=null){
                        smsHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the 0 message resets the button straight away, with no countdown.
                    uiHan.sendEmptyMessage(0);
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown from touching the button once the activity is destroyed.
        isAct=false;
    }

    /**
     * Static fields, shared by all instances. initOpenidAndToken is static and works on mTencent
     * directly.
     */
    public static Tencent mTencent;
    public static String mAppid="YOUR_QQ_APP_ID";
    private class BaseUiListener implements IUiListener{

        @Override
        public void onComplete(Object response) {
            // The SDK response is expected to be an org.json JSONObject; subclasses get it through
            // doComplete.
            doComplete((org.json.JSONObject)response);
        }

        /**
         * Does nothing by default; loginListener overrides it.
         */
        protected void doComplete(org.json.JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Completion first stores openid and token on mTencent, so isSessionValid can succeed in
     * updateUserInfo.
     */
    IUiListener loginListener = new BaseUiListener()
    {
        @Override
        protected void doComplete(org.json.JSONObject values) {
            LogUtils.i("登录完成");
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };
    /**
     * 将登录返回的openid和token设置到mTencent。
     *
     * @param jsonObject
     */
    public static void initOpenidAndToken(org.json.JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // Values are applied only when all three are non-empty. A missing key makes getString
            // throw, the empty catch swallows it, and mTencent is left unchanged.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }
    /**
     * 获取用户信息
     */

    private void updateUserInfo() {
        // Does nothing unless a session is valid, so a failed token setup ends the QQ flow
        // silently.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {

                }
                @Override
                public void onComplete(final Object response) {
                    LogUtils.i("更新用户信息:"+response.toString());
                    // The backend request blocks, so it runs on a new thread. The QQ avatar,
                    // nickname and openid are posted, and the user is looked up or registered by
                    // openid.
                    new Thread(){
                        @Override
                        public void run() {
                            org.json.JSONObject json= (org.json.JSONObject) response;
                            UserLoginEntity entity= JSONObject.parseObject(response.toString(),UserLoginEntity.class);
                            try {
                                String data=OkHttpUtils.post().url( Constant.getUserByOpenId).addParams("logo",json.getString("figureurl_qq_2")).addParams("nickName",json.getString("nickname")).addParams("openId",mTencent.getOpenId()).build().execute().body().string();
                                LogUtils.i("拉取到的用户信息:"+data);
                                UserInfoEntity bean= JSON.parseObject(data,UserInfoEntity.class);
                                // Only on a success code are the user and openid saved; han then
                                // switches screens on the main thread.
                                if (Constant.SUCCESS ==bean.code){
                                    MyApplication.user=bean;
                                    SPUtils.saveString(MyApplication.mContext, Constant.OPEN_ID,mTencent.getOpenId());
                                    han.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
                @Override
                public void onCancel() {
                }
            };
            // The SDK user-info request uses the token just stored on mTencent.
            UserInfo userInfo = new UserInfo(this, mTencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }

    /**
     * Main-thread hop for the QQ path; any message opens MainsActivity and finishes this activity.
     */
    Handler han=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivity(new Intent(getBaseContext(),MainsActivity.class));
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the QQ SDK, which parses the result and
        // calls loginListener.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onClickLogin() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, this);
        }
        // 发起QQ登录，"all"表示申请所有权限
        mTencent.login(this, "all", loginListener);

    }

    private void login() {
        if (!cb_yd.isChecked()) {
            LogUtils.toast("请先阅读用户使用协议和隐私政策!");
            return;
        }
        // Both values are trimmed here; userpwd holds the SMS code, sent as the code parameter.
        final String username = et_username.getText().toString().trim();
        String userpwd = et_userpwd.getText().toString().trim();
        // Format is checked first; an empty username already fails the pattern.
        if (!CheckStr.checkStr(username, "^1[3|4|5|7|8|9][0-9]\\d{8}$")) {
            LogUtils.toast("请输入正确的手机号码!");
        } else if (CheckStr.isEmply(username)) {
            LogUtils.toast("用户名不能为空!");
        } else {
            CommonUtil.showDialog(this);
            // This overload of execute runs asynchronously and calls onError or onResponse, which
            // hide the progress dialog and touch views, so they are expected on the main thread.
            OkHttpUtils.post().url(Constant.loginByCode).addParams("phone", username).addParams("code", userpwd).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        CommonUtil.hideDialog();
                        LogUtils.i("登录失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("登录成功,响应信息"+response);
                        JSONObject json=JSON.parseObject(response);
                        // A non-success code shows the server's msg and stays on this screen.
                        if (json.getInteger("code")!=Constant.SUCCESS){
                            LogUtils.toast(json.getString("msg"));
                            return;
                        }
                        // The same response is parsed again into UserInfoEntity, which becomes the
                        // app-wide user. Only the username is saved to preferences, not the code.
                        UserInfoEntity bean= JSON.parseObject(response,UserInfoEntity.class);
                        if (Constant.SUCCESS ==bean.code){
                            MyApplication.user=bean;
                            SPUtils.saveString(MyApplication.mContext,Constant.USER_NAME,username);
                            startActivity(new Intent(getBaseContext(), MainsActivity.class));
                            finish();
                            CommonUtil.inActivity(LoginActivity.this);
                        }
                    }
                });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clears any progress dialog left from a QQ or phone login attempt when the screen shows
        // again.
        CommonUtil.hideDialog();
        MyApplication.isClose=false;
        // Re-enables the SMS button on every start, even if a countdown from before is still
        // running.
        btn_sms.setClickable(true);
        isAct=true;
        // Reapplies the login button state for text kept while the activity was stopped.
        if (!et_username.getText().toString().trim().equals("")){
            btn_login.setEnabled(true);
        }
    }
}
