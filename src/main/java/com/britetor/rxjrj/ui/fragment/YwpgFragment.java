/*
 * Supplies the hooks PagedListFragment needs for the goods list, and the base class decides when
 * each runs. request fetches one page of raw JSON with offset and limit as query parameters,
 * records parses that reply with fastjson into YwgoodsEntity and returns its data list, and
 * rowLayout with bindRow draw each goods row. A row tap passes that row's goods on to the detail
 * screen.
 */
package com.britetor.rxjrj.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.entity.YwgoodsEntity;
import com.britetor.rxjrj.ui.activity.YwGoodsDetailActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * Paged list of the yw pingou goods; a tap opens YwGoodsDetailActivity.
 */
public class YwpgFragment extends PagedListFragment<YwgoodsEntity.Data> {

    @Override
    protected String request(String offset, String limit) throws Exception {
        // execute() is the library's blocking call and throws on network failure, so this must run
        // off the main thread; body().string() reads the whole reply into memory.
        return OkHttpUtils.get().url(Constant.getAllYwGoods)
                .addParams("offset", offset)
                .addParams("limit", limit)
                .build()
                .execute().body().string();
    }

    @Override
    protected List<YwgoodsEntity.Data> records(String reply) {
        // Malformed JSON makes fastjson throw; a reply with no data field yields null.
        return JSON.parseObject(reply, YwgoodsEntity.class).data;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_ywpg;
    }

    @Override
    protected void bindRow(View row, final YwgoodsEntity.Data goods) {
        setText(row, R.id.tv_goods_name, goods.goodsName);
        setText(row, R.id.tv_goods_desc, goods.goodsDesc);
        // For example, goodsPeriod 12 shows as "第12期".
        setText(row, R.id.tv_peroid, "第" + goods.goodsPeriod + "期");
        setText(row, R.id.tv_price, goods.goodsFinalPrice + "元");
        // For example, goodsProgress 45 shows as "45%".
        setText(row, R.id.tv_jindu, goods.goodsProgress + "%");
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(goods.goodsPic),
                (ImageView) row.findViewById(R.id.imv_goods_pic), ImageLoaderOptions.options_loop);
        // Each bind sets a new listener that captures this row's goods, so a recycled row opens
        // the goods it was last bound to.
        row.findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bun = new Bundle();
                // YwGoodsDetailActivity reads the goods as the Serializable "bean" inside "bun".
                bun.putSerializable("bean", goods);
                startActivity(new Intent(getActivity(), YwGoodsDetailActivity.class).putExtra("bun", bun));
                CommonUtil.inActivity(getActivity());
            }
        });
    }
}
