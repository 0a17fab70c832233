/*
 * Shows a phone-and-password login form and fills it from saved preferences. On submit it posts
 * the credentials and opens MainActivity when the server reports success. onCreate binds the
 * views, installs text watchers in initEt, then prefills in initData; the watchers keep the icons'
 * selected state and the login button's enabled state in step with whether each field has text.
 * onClick either toggles password visibility, tracked by hidepwd, or calls login, which sends an
 * OkHttp form post and handles the reply in its StringCallback. A successful reply writes the
 * login flags and credentials through SPUtils, and initData reads them on the next launch.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.MainActivity;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.UserInfoEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.view.ClearEditText;
import com.britetor.rxjrj.utils.CheckStr;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @描述 登录界面
 */
public class FindPassWordActivity extends BaseActivity {
    @Bind(R.id.et_username)
    public ClearEditText et_username;
    @Bind(R.id.et_userpwd)
    public ClearEditText et_userpwd;
    @Bind(R.id.btn_login)
    public Button btn_login;
    @Bind(R.id.imv_phone)
    public ImageView imv_phone;
    @Bind(R.id.imv_userpwd)
    public ImageView imv_userpwd;
    @Bind(R.id.imv_hidepwd)
    public ImageView imv_hidepwd;
    /**
     * True while the password is shown as plain text; starts false to match the password input
     * type set in initEt.
     */
    private boolean hidepwd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before setContentView, and ButterKnife.bind must follow it
        // so the views exist; initEt comes before initData so the prefilled text fires the
        // watchers and enables the login button.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_findpassword);
        ButterKnife.bind(this);
        initEt();
        initData();
    }

    private void initData() {
        // Prefills only when a previous login stored IS_LOGIN as true; when the keys are missing,
        // the defaults are false and empty strings.
        if (SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false)) {// 非第一次登陆
            et_username.setText(SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
            et_userpwd.setText(SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD, ""));
        }
    }

    private void initEt() {
        et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled exactly while the username has at least one
                // character, so deleting the last character disables it again.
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

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * @描述 点击事件处理类
     */
    @OnClick({R.id.imv_hidepwd, R.id.btn_login})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_hidepwd:// 眼睛
                LogUtils.i("et_userpwd" + et_userpwd.getInputType());
                // Each tap flips the state: the first shows the password by dropping the password
                // variation, and the second restores it and deselects the eye icon.
                if (!hidepwd) {
                    hidepwd = true;
                    imv_hidepwd.setSelected(true);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                } else {
                    hidepwd = false;
                    imv_hidepwd.setSelected(false);
                    et_userpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.btn_login:
                LogUtils.i("执行登录");
                login();
                break;
        }
    }

    /**
     * @描述 登录方法
     */
    private void login() {
        // Both values are trimmed, so surrounding spaces never reach the server or the saved
        // preferences.
        final String username = et_username.getText().toString().trim();
        final String userpwd = et_userpwd.getText().toString().trim();
        if (!CheckStr.checkStr(username, "^1[3|4|5|7|8|9][0-9]\\d{8}$")) {
        }
        // When CheckStr.isEmply(username) holds, only a toast is shown and no request is sent;
        // otherwise the dialog shown here stays up until one of the callbacks hides it.
        if (CheckStr.isEmply(username)) {
            LogUtils.toast("用户名不能为空!");
        } else {
            CommonUtil.showDialog(FindPassWordActivity.this);
            OkHttpUtils.post().url(Constant.USER_LOGIN)
                    .addParams("phone", username)
                    .addParams("password", userpwd).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A network failure only hides the dialog and logs; the user gets no
                            // message.
                            CommonUtil.hideDialog();
                            LogUtils.i("登录失败");
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String s) {
                            CommonUtil.hideDialog();
                            LogUtils.i("登录成功,响应信息" + s);
                            // The reply is parsed twice: first as a generic JSONObject, to compare
                            // code with Constant.SUCCESS and toast the server's msg on a mismatch,
                            // then into UserInfoEntity.
                            JSONObject json = JSON.parseObject(s);
                            if (json.getInteger("code") != Constant.SUCCESS) {
                                LogUtils.toast(json.getString("msg"));
                            } else {
                                UserInfoEntity bean = JSON.parseObject(s, UserInfoEntity.class);
                                if (Constant.SUCCESS == bean.code) {
                                    // Saving IS_LOGIN, AUTO_LOGIN and both credentials lets
                                    // initData prefill the form next time; the typed username then
                                    // replaces data.phone in the shared user object.
                                    SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, true);
                                    SPUtils.saveBoolean(MyApplication.mContext, Constant.AUTO_LOGIN, true);
                                    SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, username);
                                    SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, userpwd);
                                    MyApplication.user = bean;
                                    MyApplication.user.data.phone = username;
                                    // MainActivity starts and this activity finishes, so Back does
                                    // not return to the form.
                                    startActivity(new Intent(getBaseContext(), MainActivity.class));
                                    finish();
                                    CommonUtil.inActivity(FindPassWordActivity.this);
                                }
                            }
                        }
                    });
        }
    }
}
