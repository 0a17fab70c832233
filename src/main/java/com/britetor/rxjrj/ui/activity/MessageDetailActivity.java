/*
 * Opens a title-less screen, takes the serialized message record the caller attached, and puts its
 * title, creation time and content into three TextViews. rl_back finishes the screen and then
 * calls CommonUtil.outActivity.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.entity.MessageEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;

/**
 * Shows one message: the caller puts a MessageEntity.Data.Records under "bean" inside the "bun"
 * bundle extra.
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_messagedetail);
        findViewById(R.id.rl_back).setOnClickListener(this);
        // Nothing here is checked. A missing "bun" extra throws on getSerializable. A missing
        // "bean" gives null, which throws on records.title. A value of another Serializable type
        // fails the cast.
        MessageEntity.Data.Records records = (MessageEntity.Data.Records) getIntent().getBundleExtra("bun").getSerializable("bean");
        ((TextView) findViewById(R.id.tv_title)).setText(records.title);
        ((TextView) findViewById(R.id.tv_time)).setText(records.creatorTime);
        ((TextView) findViewById(R.id.tv_content)).setText(records.content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
        }
    }
}
