package com.britetor.rxjrj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row view that can set a content text and hide an arrow image. setContent and hideArrow act on
 * fields that init, called by every constructor, leaves as they are.
 */
public class UserDetailGroupView extends LinearLayout {
	
	
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_name;
	private TextView tv_num;
	private ImageView imv_arrow;
	private View line;
	private OnClickListener listener;
	
	public UserDetailGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public UserDetailGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public UserDetailGroupView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attr) {
		
	}


	/**
	 * Click area of the row, left public for callers to reach.
	 */
	public View ll_main;//点击区域
	
	
	private void setListener(OnClickListener listener) {
		this.listener = listener;
	}


	public void setContent(String content) {
		tv_content.setText(content);
	}
	
	public void hideArrow() {
		imv_arrow.setVisibility(View.GONE);
	}
	


}
