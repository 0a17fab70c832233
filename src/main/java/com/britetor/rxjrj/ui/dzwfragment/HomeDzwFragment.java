/*
 * Points PagedListFragment at the channel-one post list. request sends the page offset and limit
 * as query parameters, records takes the posts from data, and bindRow shows each post's time and
 * content. Unlike the order lists, it checks for no signed-in user, so it is fetched when logged
 * out too.
 */
package com.britetor.rxjrj.ui.dzwfragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.entity.ShuoShuoEntity;
import com.britetor.rxjrj.ui.fragment.PagedListFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * 我要点赞: paged list of the posts of channel one.
 */
public class HomeDzwFragment extends PagedListFragment<ShuoShuoEntity.Data> {

    @Override
    protected String request(String offset, String limit) throws Exception {
        // offset is the page number from PagedListFragment, starting at 1, and limit is its page
        // size of 10.
        return OkHttpUtils.get().url(Constant.getShuoShuoByPageChanelOne)
                .addParams("offset", offset)
                .addParams("limit", limit)
                .build()
                .execute().body().string();
    }

    @Override
    protected List<ShuoShuoEntity.Data> records(String reply) {
        // Posts sit directly under data, with no records level. A null data leaves the list
        // unchanged.
        return JSON.parseObject(reply, ShuoShuoEntity.class).data;
    }

    @Override
    protected int rowLayout() {
        return R.layout.item_homedzw;
    }

    @Override
    protected void bindRow(View row, ShuoShuoEntity.Data post) {
        setText(row, R.id.tv_time, post.createTime);
        setText(row, R.id.tv_content, post.content);
    }
}
