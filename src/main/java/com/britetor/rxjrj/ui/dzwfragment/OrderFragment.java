/*
 * Feeds PagedListFragment the signed-in user's score-mall order log. request pages by offset and
 * limit together with user_id, and records reads data.records. Each row shows the goods name, the
 * score total with 积分, the status text and the creation time.
 */
package com.britetor.rxjrj.ui.dzwfragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.OrderdzwEntity;
import com.britetor.rxjrj.ui.fragment.PagedListFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * Paged list of the current user's score-mall orders.
 */
public class OrderFragment extends PagedListFragment<OrderdzwEntity.Data.Records> {

    @Override
    protected String request(String offset, String limit) throws Exception {
        // With no user, "" tells PagedListFragment to post nothing to parseJson, so the list keeps
        // its rows.
        if (MyApplication.user == null) {
            return "";
        }
        // This endpoint names the user parameter user_id, while the goods order list sends userId.
        return OkHttpUtils.get().url(Constant.getOrderLog)
                .addParams("user_id", MyApplication.user.data.id)
                .addParams("offset", offset)
                .addParams("limit", limit)
                .build()
                .execute().body().string();
    }

    @Override
    protected List<OrderdzwEntity.Data.Records> records(String reply) {
        // data must be present in a success reply. A null records list leaves the rows unchanged.
        return JSON.parseObject(reply, OrderdzwEntity.class).data.records;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_orderdzw;
    }

    @Override
    protected void bindRow(View row, OrderdzwEntity.Data.Records order) {
        setText(row, R.id.tv_name, order.goodsName);
        // totalScore gains its unit by concatenation: a score of 500 shows as "500积分".
        setText(row, R.id.tv_score, order.totalScore + "积分");
        setText(row, R.id.tv_status, order.orderStatusStr);
        setText(row, R.id.tv_time, order.creatorTime);
    }
}
