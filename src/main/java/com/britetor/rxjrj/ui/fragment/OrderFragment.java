/*
 * Feeds PagedListFragment the signed-in user's goods orders, shown by JhddActivity. request pages
 * by offset and limit together with userId, and records reads data.records. bindRow fills the
 * name, time, count, amount and status, then loads the goods picture.
 */
package com.britetor.rxjrj.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.OrderEntity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * Paged list of the current user's goods orders (those CreateOrderActivity creates).
 */
public class OrderFragment extends PagedListFragment<OrderEntity.Data.Records> {

    @Override
    protected String request(String offset, String limit) throws Exception {
        // When logged out, "" is returned and nothing is sent; PagedListFragment then skips
        // parsing, so the list stays empty.
        if (MyApplication.user == null) {
            return "";
        }
        // The user parameter is userId here, against user_id in the score-mall order log.
        return OkHttpUtils.get().url(Constant.getOrderList)
                .addParams("userId", MyApplication.user.data.id)
                .addParams("offset", offset)
                .addParams("limit", limit)
                .build()
                .execute().body().string();
    }

    @Override
    protected List<OrderEntity.Data.Records> records(String reply) {
        // data must be non-null in a success reply. A null records list changes nothing.
        return JSON.parseObject(reply, OrderEntity.class).data.records;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_order;
    }

    @Override
    protected void bindRow(View row, OrderEntity.Data.Records order) {
        // Every record must carry shopGoods, the ordered goods.
        setText(row, R.id.tv_name, order.shopGoods.goodsName);
        setText(row, R.id.tv_time, order.creatorTime);
        // Units are added by concatenation: a num of 2 and an amount of 9.9 show as "2个" and
        // "9.9元".
        setText(row, R.id.tv_num, order.num + "个");
        setText(row, R.id.tv_amount, order.amount + "元");
        setText(row, R.id.tv_status, order.status);
        // This load runs on every bind, because the adapter reuses row views and the previous
        // row's picture must be replaced. ph_image shows until the new picture loads.
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(order.shopGoods.pic),
                (ImageView) row.findViewById(R.id.imv_goods_pic), ImageLoaderOptions.options_loop);
    }
}
