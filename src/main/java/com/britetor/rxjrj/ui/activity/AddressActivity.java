/*
 * Form for adding a delivery address. The region comes back from ProvinceActivity as three
 * serialized entries (province, city, area); street, name and phone come from the edit texts. The
 * confirm button posts all of them from a background thread, which stores the reply in the shared
 * data field and signals updateHan. updateHan parses the JSON, shows the server's message, and
 * closes the screen only when the result code equals Constant.SUCCESS.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.ProvinceEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 添加地址
 */

public class AddressActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.et_provice)
    public TextView et_provice;
    @Bind(R.id.et_street)
    public EditText et_street;
    @Bind(R.id.et_name)
    public EditText et_name;
    @Bind(R.id.et_phone)
    public EditText et_phone;
    /**
     * The three region fields are set together in onActivityResult and stay null until a region
     * has been picked, which addAddress relies on as its check.
     */
    ProvinceEntity.Data selectedProvince;
    ProvinceEntity.Data selectedCity;
    ProvinceEntity.Data selectedArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address);
        // Binding has to follow setContentView so the annotated fields can find their views in the
        // inflated layout.
        ButterKnife.bind(this);
        this.findViewById(R.id.rl_back).setOnClickListener(this);
        this.findViewById(R.id.rl_add).setOnClickListener(this);
        this.findViewById(R.id.et_provice).setOnClickListener(this);
        this.findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.rl_back:
                this.finish();
                CommonUtil.outActivity(this);
                break;
            // 选取收货省份
            case R.id.rl_add:
                startActivityForResult(new Intent(getBaseContext(), ProvinceActivity.class), 1);
                CommonUtil.inActivity(this);
                break;
            // Tapping the region text opens the same picker as rl_add, with the same request code
            // 1 that onActivityResult matches.
            case R.id.et_provice:
                startActivityForResult(new Intent(getBaseContext(), ProvinceActivity.class), 1);
                CommonUtil.inActivity(this);
                break;
            // 添加地址
            case R.id.btn_sure:
                addAddress();
                break;
        }
    }

    /**
     * Raw reply body, written by the worker thread in addAddress and read by updateHan once the
     * message arrives.
     */
    String data;
    private void addAddress() {
        // Login is checked before the region, and only selectedProvince is tested because the
        // three region fields are always assigned together.
        if (MyApplication.user == null) {
            LogUtils.toast("请先登录!");
        }
        else if (selectedProvince == null) {
            LogUtils.toast("请完善收货地址!");
        }
        else {
            // The request runs on a worker thread because execute() blocks; the reply reaches the
            // UI only through updateHan, a failure only as a toast.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        // Posts the form parameters to Constant.addAdress, turning the ids into
                        // strings by appending "". The text fields are read at the moment the
                        // request is built.
                        data = OkHttpUtils
                                .post()
                                .url(Constant.addAdress)
                                .addParams("userId",MyApplication.user.data.id+"")
                                .addParams("provinceId",selectedProvince.id+"")
                                .addParams("cityId",selectedCity.id+"")
                                .addParams("areaId",selectedArea.id+"")
                                .addParams("street",et_street.getText().toString())
                                .addParams("name",et_name.getText().toString())
                                .addParams("phone",et_phone.getText().toString())
                                .build()
                                .execute()
                                .body()
                                .string();
                        LogUtils.i("获取到的数据是" + data);
                        // The message carries no payload; the handler reads the shared data field
                        // instead.
                        updateHan.sendEmptyMessage(0);
                    } catch (Exception e) {
                        LogUtils.i("下单异常"+e.getMessage());
                        e.printStackTrace();
                        LogUtils.toast("网络异常!请稍后重试!");
                    }
                }
            }.start();
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views and finish the activity.
     */
    Handler updateHan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // With no stored reply, the handler does nothing.
            if(data != null) {
                JSONObject jobj = JSON.parseObject(data);

                // Any result code other than Constant.SUCCESS only shows the server message and
                // leaves the form open for another try. On success, the message is shown and the
                // screen closes with the exit transition.
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    AddressActivity.this.finish();
                    CommonUtil.outActivity(AddressActivity.this);
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(resultCode+"数据回传了" + requestCode);
        // Only request 1 answered with result code 2 is used; any other result, such as backing
        // out of the picker, keeps the earlier selection.
        if(requestCode == 1 && resultCode == 2){
            // The picker returns a Bundle under "bun" holding the province, city and area entries
            // under keys "p", "c" and "a".
            Bundle bundle = data.getBundleExtra("bun");
            selectedProvince = (ProvinceEntity.Data) bundle.getSerializable("p");
            selectedCity = (ProvinceEntity.Data) bundle.getSerializable("c");
            selectedArea = (ProvinceEntity.Data) bundle.getSerializable("a");
            // Shows the three names separated by single spaces, so province A, city B and area C
            // appear as "A B C".
            et_provice.setText(selectedProvince.name+" "+ selectedCity.name+" "+selectedArea.name);
        }
    }
}
