/*
 * Builds the account page from a cached ContentPage whose success view is wired up by initView.
 * onStart refreshes the labels from MyApplication.user and from a stored config JSON, and a click
 * switch opens activities or runs sign-in, version check and logout. Network calls run on plain
 * threads and report back through Handler fields, which read their results from the shared fields
 * data and signData. The update path runs checkVersion, then updateHan, parseJson,
 * showDownLoadDialog, downLoad and instalApk, with mHandler driving the progress dialog that
 * showProDialog builds. onStart needs initView to have run first, since it writes to the views
 * that initView looks up.
 */
package com.britetor.rxjrj.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.AppVersionEntity;
import com.britetor.rxjrj.entity.UserInfoEntity;
import com.britetor.rxjrj.ui.activity.AddressListlActivity;
import com.britetor.rxjrj.ui.activity.DingqiPingouActivity;
import com.britetor.rxjrj.ui.activity.DzOrderActivity;
import com.britetor.rxjrj.ui.activity.FeedBackActivity;
import com.britetor.rxjrj.ui.activity.HeadPhotoActivity;
import com.britetor.rxjrj.ui.activity.JhddActivity;
import com.britetor.rxjrj.ui.activity.LoginActivity;
import com.britetor.rxjrj.ui.activity.MessageActivity;
import com.britetor.rxjrj.ui.activity.NickActivity;
import com.britetor.rxjrj.ui.activity.PingGouLogActivity;
import com.britetor.rxjrj.ui.activity.PingGouYwOrderActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.activity.RealCheckActivity;
import com.britetor.rxjrj.ui.activity.RechargeActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.ui.view.RoundImageView;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.Set;

public class MinesFragment extends BaseFragment implements OnClickListener {
    /**
     * Built once and reused; on later calls onCreateView detaches it from its old parent instead
     * of inflating it again.
     */
    private ContentPage rootView;
    TextView tv_username;
    /**
     * Raw JSON of the last version-check reply. The worker thread in checkVersion writes it and
     * updateHan reads it; getData resets it to an empty string.
     */
    private String data;
    /**
     * Raw JSON of the last sign-in reply, written by the thread in sign and parsed again by
     * signHan.
     */
    String signData;
    TextView tv_money;
    RoundImageView imv_head_logo;
    TextView tv_myscore;
    TextView tv_rz;
    /**
     * Dismissed by DownloadClickListener before it starts a download.
     */
    AlertDialog mainAlertDialog;
    /**
     * Each Handler here uses the no-argument constructor, so it runs on the looper of the thread
     * that builds the fragment, and worker threads post to them so view updates happen there. han
     * refreshes the balance label from ext3 after onStart reloads the user, and leaves the label
     * unchanged when ext3 is null.
     */
    Handler han = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (MyApplication.user.data.ext3 != null) {
                tv_money.setText(MyApplication.user.data.ext3);
            }
        }
    };
    Handler signedHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            ((TextView) getActivity().findViewById(R.id.tv_sigin)).setText("已签到");
        }
    };

    /**
     * Parses signData again instead of using the entity built in sign. If the code under
     * KEY_RESNAME is not SUCCESS, the server message is toasted; otherwise the sign label changes
     * and the score label shows the score of the user that sign just stored.
     */
    Handler signHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            JSONObject jobj = JSON.parseObject(signData);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.toast(jobj.getString(Constant.KEY_MSG));
            } else {
                ((TextView) getActivity().findViewById(R.id.tv_sigin)).setText("已签到");
                ((TextView) getActivity().findViewById(R.id.tv_myscore)).setText(MyApplication.user.data.score);
            }
        }
    };
    /**
     * Passes the shared data field to parseJson on this Handler's thread, after the worker in
     * checkVersion has filled it.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };
    /**
     * Progress dialog built by showProDialog; mHandler dismisses it on message 2.
     */
    private Dialog uAlertDialog;

    /**
     * Download progress channel. what 0 only logs, what 1 carries a long array {current, total}
     * from onLoading and updates the bar and the percent text, and what 2 closes uAlertDialog.
     * Message 1 relies on showProDialog having set pb_jindu and tv_jindu, which downLoad does
     * before it starts its thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LogUtils.i("显示提示框");
            }
            if (msg.what == 1) {
                long[] pro = (long[]) msg.obj;
                // getBaiFenBi takes current first and total second, and its result is shown with a
                // percent sign after it.
                int proc = CommonUtil.getBaiFenBi(pro[0], pro[1]);
                LogUtils.i("当前进度" + proc);
                pb_jindu.setProgress(proc);
                tv_jindu.setText(proc + "%");
            }
            if (msg.what == 2) {
                LogUtils.i("关闭提示框");
                if (uAlertDialog != null) {
                    uAlertDialog.dismiss();
                }
            }
        }
    };

    /**
     * Posted by parseJson when the server version string equals the installed version name.
     */
    Handler updateHanInfo = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            LogUtils.toast("当前版本已是最新版本!");
        }
    };
    LinearLayout ll_recharge;
    private TextView tv_jindu;
    private ProgressBar pb_jindu;
    LinearLayout ll_ywpgdd;
    LinearLayout ll_ywdzdd;
    LinearLayout ll_pingoulog;
    /**
     * Container that onStart clears and refills with one row per appData entry.
     */
    LinearLayout ll_server;
    LinearLayout ll_dqpg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call this builds the page, and ContentPage obtains its success view and its
        // loaded data through the two overrides below.
        if (rootView == null) {
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_mines, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData only resets data to an empty string, so this returns that without
                    // any network call.
                    getData();
                    return data;
                }
            };
        } else {
            // A View may have only one parent, so the cached page is removed from its previous
            // container before it is returned again; adding it while still attached would throw.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Builds the same bottom sheet as confirmLogout but attaches no click handlers to its buttons.
     */
    public void show(){
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View v=View.inflate(getActivity(),R.layout.page_dialog_confirm,null);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The attributes are read and written back unchanged; the gravity set above is what places
        // the sheet at the bottom.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    /**
     * Shows a bottom confirm sheet. Confirming dismisses it and clears only the stored USER_NAME;
     * when closeAct is true it also opens LoginActivity and finishes the host activity. Cancelling
     * only dismisses, and onClick always passes true.
     */
    private void confirmLogout(final boolean closeAct) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = View.inflate(getActivity(), R.layout.page_dialog_confirm, null);
        view.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, null);
                if(closeAct){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                    CommonUtil.outActivity(getActivity());
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    /**
     * Only resets data; loadData returns this value.
     */
    private void getData() {
        data = "";
    }

    /**
     * Refreshes the page on each start. It resets the sign label, fills the user fields if a user
     * is loaded, rebuilds the service rows from the stored config and applies showMoney. It then
     * reloads the user in the background.
     */
    @Override
    public void onStart() {
        ((TextView) getActivity().findViewById(R.id.tv_sigin)).setText("未签到");
        if (MyApplication.user != null) {
            tv_username.setText(MyApplication.user.data.nickName);
            tv_myscore.setText(MyApplication.user.data.score);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(MyApplication.user.data.logo), imv_head_logo, ImageLoaderOptions.options2);
            // The qq field holds the verification state as a substring. Null or containing "wrz"
            // gives the unverified label; otherwise "rzz" and then "yrz" are checked in that
            // order, so if both are present the "yrz" label wins. If neither is present, the label
            // keeps its previous text.
            if (MyApplication.user.data.qq == null || MyApplication.user.data.qq.contains("wrz")) {
                tv_rz.setText("未认证");
            } else {
                if(MyApplication.user.data.qq.contains("rzz")){
                    tv_rz.setText("认证中");
                }
                if(MyApplication.user.data.qq.contains("yrz")){
                    tv_rz.setText("已认证");
                }
            }
        }
        // The stored config is JSON whose data.content holds a second JSON string; an empty value
        // parses to null and skips the appData rows.
        String content = SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
        JSONObject json = (JSONObject) JSONObject.parse(content);
        String appData = json == null ? null : json.getJSONObject("data").getString("content");
        showMoney();
        if (appData != null) {
            // appData is an array of objects, and each object becomes one row. Example:
            // {"Phone":"12345"} shows key Phone and value 12345, and tapping the row's button
            // copies 12345.
            JSONArray array = JSONObject.parseObject(appData).getJSONArray("appData");
            if (ll_server != null) {
                // Cleared first, so repeated onStart calls do not append duplicate rows.
                ll_server.removeAllViews();
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject j = (JSONObject) array.get(i);
                Set<String> strings = j.keySet();
                String str = "";
                String vals = "";
                // After this loop, str and vals hold the last key and value the key set yields, so
                // an object with several keys shows only one pair.
                for (String strs : strings) {
                    LogUtils.i("KEY" + str);
                    str = strs;
                    String s = j.getString(str);
                    vals = s;
                    LogUtils.i("VALUE" + s);
                }
                // Copied into a final local so the click listener below can capture it.
                final String val = vals;
               if (ll_server != null) {
                    View view = View.inflate(getActivity(), R.layout.item_server, null);
                    view.findViewById(R.id.contack_server).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager myClipboard;
                            myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            String text = val;
                            ClipData myClip;
                            // Copies the row's value, not its key, as plain text.
                            myClip = ClipData.newPlainText("text", text);
                            myClipboard.setPrimaryClip(myClip);
                            LogUtils.toast("已复制!");
                        }
                    });
                    TextView tv_val = (TextView) view.findViewById(R.id.tv_val);
                    ((TextView) view.findViewById(R.id.tv_key)).setText(str);
                    tv_val.setText(val);
                    ll_server.addView(view);
                }
            }
        }
        super.onStart();
        // The value stored under USER_NAME, read with an empty default, is sent as the openId.
        final String openId = SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, "");
        // Runs the blocking OkHttp call off the calling thread. On a SUCCESS code it stores the
        // openId under OPEN_ID, replaces MyApplication.user and posts to han so the balance label
        // updates on the Handler's thread. A non-success code or an exception leaves the current
        // user in place.
        new Thread() {
            public void run() {
                super.run();
                try {
                    String data = OkHttpUtils.post().url(Constant.getUserByOpenId).addParams("openId", openId).build().execute().body().string();
                    UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                    if (Constant.SUCCESS == bean.code) {
                        SPUtils.saveString(MyApplication.mContext, Constant.OPEN_ID, openId);
                        MyApplication.user = bean;
                        MyApplication.user.data.phone = bean.data.phone;
                        han.sendEmptyMessageDelayed(0, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reads data.content from the stored config. When its active field is "prod", the recharge row
     * and the first order row become visible, and a showDz of "1" also shows the second order row.
     * In every other case, including an empty config, the rows keep the visibility the layout
     * gives them.
     */
    private void showMoney() {
        String config = SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
        if (null != config && !"".equals(config)) {
            String content = JSONObject.parseObject(config).getJSONObject("data").getString("content");
            JSONObject jsonObject = JSONObject.parseObject(content);
            String active = jsonObject.getString("active");
            String showDz = jsonObject.getString("showDz");
            if ("prod".equals(active)) {
                ll_recharge.setVisibility(View.VISIBLE);
                ll_ywpgdd.setVisibility(View.VISIBLE);
                if("1".equals(showDz)){
                    ll_ywdzdd.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Looks up views inside the success view and registers this fragment as the click listener for
     * each action row, so that onClick dispatches by view id. The name label starts from the
     * stored USER_NAME until onStart, with a loaded user, replaces it with the nickname.
     */
    private void initView(View view) {
        imv_head_logo = (RoundImageView) view.findViewById(R.id.imv_head_logo);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_myscore = (TextView) view.findViewById(R.id.tv_myscore);
        tv_username.setText(SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        ll_recharge = (LinearLayout) view.findViewById(R.id.ll_recharge);
        ll_ywpgdd = (LinearLayout) view.findViewById(R.id.ll_ywpgdd);
        ll_ywdzdd = (LinearLayout) view.findViewById(R.id.ll_ywdzdd);
        ll_pingoulog = (LinearLayout) view.findViewById(R.id.ll_pingoulog);
        ll_dqpg = (LinearLayout) view.findViewById(R.id.ll_dqpg);
        tv_rz = (TextView) view.findViewById(R.id.tv_rz);
        view.findViewById(R.id.logout).setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        view.findViewById(R.id.ll_feedback).setOnClickListener(this);
        view.findViewById(R.id.ll_mymessage).setOnClickListener(this);
        view.findViewById(R.id.ll_score_log).setOnClickListener(this);
        view.findViewById(R.id.about).setOnClickListener(this);
        view.findViewById(R.id.check_version).setOnClickListener(this);
        view.findViewById(R.id.imv_head_logo).setOnClickListener(this);
        view.findViewById(R.id.rl_recharge).setOnClickListener(this);
        view.findViewById(R.id.ll_bindqq).setOnClickListener(this);
        view.findViewById(R.id.rl_sign).setOnClickListener(this);
        view.findViewById(R.id.ll_help).setOnClickListener(this);
        view.findViewById(R.id.ll_checkname).setOnClickListener(this);
        view.findViewById(R.id.ll_address).setOnClickListener(this);
        view.findViewById(R.id.ll_yszc).setOnClickListener(this);
        view.findViewById(R.id.ll_yhxy).setOnClickListener(this);
        view.findViewById(R.id.ll_pingoulog).setOnClickListener(this);
        view.findViewById(R.id.ll_nick).setOnClickListener(this);
        view.findViewById(R.id.ll_headphoto).setOnClickListener(this);
        view.findViewById(R.id.ll_dqpg).setOnClickListener(this);
        view.findViewById(R.id.ll_jhdd).setOnClickListener(this);
        view.findViewById(R.id.ll_ywpgdd).setOnClickListener(this);
        view.findViewById(R.id.ll_ywdzdd).setOnClickListener(this);
        view.findViewById(R.id.ll_zxzh).setOnClickListener(this);
        ll_server = (LinearLayout) view.findViewById(R.id.ll_server);
    }


    /**
     * Dispatches by view id. Most cases start an activity and then call CommonUtil.inActivity;
     * rl_sign, check_version, logout and ll_zxzh run fragment methods or a CommonUtil helper
     * instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                startActivity(new Intent(getActivity(),AddressListlActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.rl_sign:
                sign();
                break;
            case R.id.ll_mymessage:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_help:
                // Web pages open in PubLicWebViewActivity, with the title and with the address
                // passed through CommonUtil.getFinalUrl as extras.
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class)
                        .putExtra("title", "帮助中心")
                        .putExtra("url", CommonUtil.getFinalUrl(Constant.help)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.check_version:
                checkVersion();
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class)
                        .putExtra("title", "关于我们")
                        .putExtra("url", CommonUtil.getFinalUrl(Constant.about)));
                CommonUtil.inActivity(getActivity());
                break;
            // Goes through a confirm sheet; closeAct true makes confirming also leave for the
            // login screen.
            case R.id.logout:
                confirmLogout(true);
                break;
            case R.id.ll_recharge:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_checkname:
                startActivity(new Intent(getActivity(), RealCheckActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_pingoulog:
                startActivity(new Intent(getActivity(), PingGouLogActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_dqpg:
                startActivity(new Intent(getActivity(), DingqiPingouActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_jhdd:
                startActivity(new Intent(getActivity(), JhddActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_ywpgdd:
                startActivity(new Intent(getActivity(), PingGouYwOrderActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_ywdzdd:
                startActivity(new Intent(getActivity(), DzOrderActivity.class));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_headphoto:
                startActivity(new Intent(getActivity(), HeadPhotoActivity.class)
                        .putExtra("title", "关于我们")
                        .putExtra("url", CommonUtil.getFinalUrl(Constant.about)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_nick:
                startActivity(new Intent(getActivity(), NickActivity.class)
                        .putExtra("title", "关于我们")
                        .putExtra("url", CommonUtil.getFinalUrl(Constant.about)));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_yhxy:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class)
                        .putExtra("title", "用户协议")
                        .putExtra("url", CommonUtil.getFinalUrl("http://site.example/wx/jdzj_yhxy.html")));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_yszc:
                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", CommonUtil.getFinalUrl("http://site.example/wx/jdzj_yszc.html")));
                CommonUtil.inActivity(getActivity());
                break;
            case R.id.ll_zxzh:
                CommonUtil.zxzh(getActivity());
                break;
        }
    }

    /**
     * Needs a loaded user for its id; without one it only toasts. The request runs on a worker
     * thread, stores the raw reply in signData and replaces MyApplication.user when the code is
     * SUCCESS. It then posts to signHan, which parses the reply again to choose between the error
     * toast and the signed labels. If the request throws, signHan is not posted and the labels
     * stay as they were.
     */
    private void sign() {
        if (MyApplication.user == null) {
            LogUtils.toast("请先登录!");
            return;
        }
        new Thread() {
            public void run() {
                super.run();
                try {
                    signData = OkHttpUtils.post().url(Constant.sign).addParams("user_id", MyApplication.user.data.id)
                            .build().execute().body().string();
                    UserInfoEntity bean = JSON.parseObject(signData, UserInfoEntity.class);
                    if (Constant.SUCCESS == bean.code) {
                        MyApplication.user = bean;
                    }
                    signHan.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fetches the version record on a worker thread into the shared data field and posts to
     * updateHan, which hands it to parseJson on the Handler's thread. A failed request is only
     * logged, so no dialog or toast appears.
     */
    public void checkVersion() {
        LogUtils.i("当前版本号" + CommonUtil.getVersonName(getActivity()));
        new Thread() {
            public void run() {
                try {
                    data = OkHttpUtils.get().url(Constant.getAppVersion).build().execute().body().string();
                    if (data != null) {
                        updateHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是getOrderLog" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Checks the code under KEY_RESNAME first; a non-success code shows the server message through
     * LogUtils.publicNotice. On success it compares the installed version name with data.version
     * by exact string equality, not by numeric order. So 1.2.0 against 1.3.0 shows the update
     * dialog, and so would 1.3.0 against 1.2.0, or 1.2 against 1.2.0. Equal strings post to
     * updateHanInfo instead.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                try {
                    final AppVersionEntity bean = JSON.parseObject(data, AppVersionEntity.class);
                    String mName = CommonUtil.getVersonName(getActivity());
                    final String version = bean.data.version;
                    final String name = bean.data.title;
                    final String url = bean.data.downloadUrl;
                    LogUtils.i("检测版本号是" + version + "Name是" + name);
                    if (!mName.equals(version)) {
                        LogUtils.i("检测版本不一致---------------------------");
                        // The dialog is posted 100 ms later through mHandler's queue rather than
                        // built here.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                showDownLoadDialog(version, name, url, bean);
                            }
                        }, 100);
                    } else {
                        updateHanInfo.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("检测版本出错---------------------------" + e.getMessage());
                }
            }
        }
    }

    /**
     * Builds a bottom sheet whose title names the new version and which lists each entry of
     * data.desc as a centered black line. Confirming dismisses it and starts downLoad with url;
     * cancelling only dismisses.
     */
    public void showDownLoadDialog(String version, String name, final String url, AppVersionEntity bean) {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        View view = View.inflate(getActivity(), R.layout.page_dialog_confirm_update, null);
        TextView tv_title = ((TextView) view.findViewById(R.id.tv_title));
        ((Button) view.findViewById(R.id.btn_sure)).setText("执行更新");
        tv_title.setText("是否更新版本至" + version);
        LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        int i = 0;
        // i is pre-incremented, so numbering starts at 1: descriptions [a, b] give the lines "1:
        // a" and "2:  b".
        for (String str : bean.data.desc) {
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setText(++i + ":  " + str);
            ll_main.addView(tv);
        }
        view.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downLoad(url);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Shows the progress dialog and checks storage permission. It then downloads the package to
     * temp.apk in the app's internal files directory on a worker thread with xUtils HttpUtils.
     * Progress and completion are reported through mHandler, and the file goes to instalApk on
     * success.
     */
    public void downLoad(final String downloadurl) {
        LogUtils.i("下载地址是" + downloadurl);
        showProDialog();
        int REQUEST_EXTERNAL_STORAGE = 1;
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // requestPermissions only starts the system prompt and returns at once, so the download
        // below proceeds whether or not the user grants it.
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            LogUtils.i("没有下载权限" + downloadurl);
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
        // The file name is fixed, so every download writes to the same path.
        final String apk = new File(getActivity().getFilesDir(), "temp.apk").getPath();
        new Thread() {
            public void run() {
                super.run();
                HttpUtils utils = new HttpUtils();
                utils.download(downloadurl, apk, new RequestCallBack<File>() {
                    /**
                     * 下载失败
                     */
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Message 2 closes the non-cancelable progress dialog before the failure
                        // toast appears.
                        LogUtils.i("下载失败!" + msg);
                        mHandler.sendEmptyMessage(2);
                        LogUtils.toast("网络异常!请稍后重试!");
                    }

                    /**
                     * 下载成功
                     */
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The saved path, not the file inside responseInfo, is handed to the
                        // installer.
                        instalApk(apk);
                    }

                    /**
                     * 下载中
                     */
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // When current reaches total, the dialog is closed with message 2.
                        // Otherwise message 1 carries {current, total}: for example, 500 of 2000
                        // sends {500, 2000}.
                        if(total == current){
                            mHandler.sendEmptyMessage(2);
                        }else{
                            Message msg = new Message();
                            msg.what = 1;
                            long[] progress = {current, total};
                            msg.obj = progress;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Below API 23 it returns true without checking. From API 23 it returns true when write access
     * is already granted; otherwise it starts a request for read and write with code 1 and returns
     * false.
     */
    public static boolean isGrantExternalRW(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    /**
     * Builds a dialog holding the progress bar and percent text that mHandler updates, sizes it
     * from the default display and shows it. Example on a 1080 by 1920 display: x 10, y 768, width
     * 972, height 1152, because the int cast truncates each product (1080 * 0.01 = 10.8 becomes
     * 10).
     */
    private void showProDialog() {
        uAlertDialog = new Dialog(getActivity(), R.style.dialog2);
        View view = View.inflate(getActivity(), R.layout.page_dialog_updateprocess, null);
        tv_jindu = ((TextView) view.findViewById(R.id.tv_jindu));
        pb_jindu = ((ProgressBar) view.findViewById(R.id.pb_jindu));
        // Not cancelable, so pressing back does not close it; only mHandler's message 2 does.
        uAlertDialog.setCancelable(false);
        uAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = uAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01);
        lp.y = (int) (height * 0.4);
        lp.width = (int) (width * 0.9);
        lp.height = (int) (height * 0.6);
        dialogWindow.setAttributes(lp);
        uAlertDialog.show();
        uAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);//添加动画
    }

    /**
     * Opens the system installer with an ACTION_VIEW intent typed as an Android package archive,
     * started for a result with request code 1.
     */
    public void instalApk(String temp_addr) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File apk = new File(temp_addr);
        // From API 24, handing a file URI to another app throws FileUriExposedException. So this
        // branch uses a content URI from the FileProvider registered under the package name plus
        // .fileprovider, with a temporary read grant. Older versions make the file world-readable
        // and pass its file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apk.setReadable(true, false);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }
        startActivityForResult(intent, 1);
    }
}
