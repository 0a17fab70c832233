/*
 * Shows the detail screen for one product handed over by the host activity, whose intent carries a
 * "bun" bundle holding the serialized product under "bean". The root ContentPage is built once and
 * reused, and its loadData and createSuccessView overrides supply the fetched data and the
 * inflated detail layout. initView copies the product's name, prices, store hours, store name and
 * thumbnail into that layout and wires the add-to-cart button. That button posts the product to
 * the cart endpoint on a background thread and reports the outcome as a toast.
 */
package com.britetor.rxjrj.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.CategortyProduct;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ShopDetailFragment extends BaseFragment implements View.OnClickListener{
    private ContentPage rootView;
    private String data;

    /**
     * Read from the intent in onCreateView before the ContentPage exists, so it is already set
     * when createSuccessView calls initView, which dereferences it and its productStore.
     */
    CategortyProduct.Data.Products spBean;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("商品详情信息界面");
        // The ContentPage is created only on the first call; later calls hand back the same
        // instance, so the intent is read only once.
        if(rootView==null) {
            // Both the "bun" extra and its "bean" entry are required: a missing bundle makes
            // getSerializable throw here, and a missing bean leaves spBean null for initView.
            Bundle bun=getActivity().getIntent().getBundleExtra("bun");
            spBean= (CategortyProduct.Data.Products) bun.getSerializable("bean");
            rootView = new ContentPage(getActivity()){
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_shopdetail, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData sets data to the empty string and posts to updataHan before this
                    // returns, so the value handed back is "" and not null.
                    getData(true);
                    return data;
                }
            };
        }else{
            // The cached view is still attached to the container from the previous onCreateView; a
            // View that has a parent cannot be added to another one, so it is detached before
            // being returned.
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Sets data to the empty string and then, since that is not null, always posts message 0 to
     * updataHan. Any exception is logged here instead of reaching ContentPage.
     */
    private void getData(boolean isfalg) {
       try {
             data="";
                if (data != null) {
                    updataHan.sendEmptyMessage(0);
                }
           LogUtils.i("商品信息"+data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("访问商品信息出错了");
        }
    }


    /**
     * A Handler made with the no-argument constructor is bound to the looper of the thread that
     * builds the fragment. It ignores the message's contents and passes the shared data field, as
     * it stands when the message is handled, to parseJson.
     */
    Handler updataHan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    private void parseJson(String data) {



    }

    /**
     * Looks up the six views and fills them from spBean. String concatenation turns a null name or
     * store name into the text "null" rather than throwing. Example: a price of 12.5 and a
     * marketPrice of 20 show as "12.5元" and "20元".
     */
    private void initView(View view) {
        ImageView iv_product=(ImageView)view.findViewById(R.id.iv_product);
        TextView tv_spname=(TextView)view.findViewById(R.id.tv_spname);
        TextView tv_price=(TextView)view.findViewById(R.id.tv_price);
        TextView tv_old_price=(TextView)view.findViewById(R.id.tv_old_price);
        TextView tv_businesstime=(TextView)view.findViewById(R.id.tv_businesstime);
        TextView tv_shopname=(TextView)view.findViewById(R.id.tv_shopname);

        tv_spname.setText(""+spBean.name);
        tv_price.setText(spBean.price+"元");
        tv_old_price.setText(spBean.marketPrice+"元");
        // productStore must be non-null. Opening and closing times are joined with a hyphen, so
        // "09:00" and "21:00" show as "09:00-21:00".
        tv_businesstime.setText(spBean.productStore.businessStartTime+"-"+spBean.productStore.businessEndTime);
        tv_shopname.setText(""+spBean.productStore.storeName);

        // Universal Image Loader fetches the thumbnail URL asynchronously into the image view,
        // using the options2 display settings.
        ImageLoader.getInstance().displayImage(spBean.thumbnail, iv_product, ImageLoaderOptions.options2);

        view.findViewById(R.id.btn_addshopcat).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_buy:
                showDialog();
                break;
            // There is no break, so control falls into default, which only breaks; each tap sends
            // one cart request.
            case R.id.btn_addshopcat:
                addShopCat();
            default:
                break;
        }
    }

    /**
     * MyApplication.user and its data must be set, because the user's phone is sent as the
     * Authorization header; a null user throws on the background thread. Each call adds productNum
     * 1 of spBean.id to the cart.
     */
    private void addShopCat() {

        new Thread(){
            @Override
            public void run() {
                super.run();
                LogUtils.i(MyApplication.user.data.phone+"");
                LogUtils.i(spBean.id+"");

                OkHttpUtils.post().url(Constant.addShopCar).addHeader("Authorization",MyApplication.user.data.phone).addParams("productId",spBean.id+"").addParams("productNum","1").build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.i("出错"+e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.i("响应信息"+response);
                        JSONObject json=JSON.parseObject(response);
                        // Success means the integer under Constant.KEY_RESNAME equals
                        // Constant.SUCCESS. Any other answer shows the server's "Msg" text as the
                        // toast.
                        if(Constant.SUCCESS==json.getInteger(Constant.KEY_RESNAME)){
                            LogUtils.toast("购物车添加成功!");
                        }else{
                            LogUtils.toast(json.getString("Msg"));
                        }
                    }
                });
            }
        }.start();
    }

    private void showDialog() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
