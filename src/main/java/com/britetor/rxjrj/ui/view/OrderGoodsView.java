/*
 * Shows one order line, with a picture, name, description, two prices and a quantity, by inflating
 * an item layout into this LinearLayout and keeping its child views in public fields. The plus and
 * minus buttons change the quantity text and then call calc. calc shifts a total-price TextView
 * that lives outside this view by the goods' unit price. Both setTotalPrice and setGoods must be
 * called before the first tap, because calc reads both.
 */
package com.britetor.rxjrj.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.entity.ShopCarEntity;

import java.math.BigDecimal;

public class OrderGoodsView extends LinearLayout {
	public ImageView imv_goods_pic;
	public TextView tv_goods_name;
	public TextView tv_goods_desc;
	public TextView tv_price0;
	public TextView tv_price1;
	public TextView tv_add;
	public TextView tv_sub;
	public TextView tv_num;
	/**
	 * Supplied from outside through setTotalPrice. Its text must be an integer followed by 元,
	 * because calc strips 元 and parses the rest.
	 */
	private TextView totalPrice;
	public TextView getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(TextView totalPrice) {
		this.totalPrice = totalPrice;
	}

	public ShopCarEntity.Data getGoods() {
		return goods;
	}

	public void setGoods(ShopCarEntity.Data goods) {
		this.goods = goods;
	}

	/**
	 * Source of the unit price (goods.goods.goodsFinalPrice) that calc adds or subtracts.
	 */
	private ShopCarEntity.Data goods;
	public OrderGoodsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public OrderGoodsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public OrderGoodsView(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attr) {
		
		// Passing this as the root attaches the layout's children to this view, so the lookups
		// below find them on the returned view.
		View view=View.inflate(context, R.layout.item_ywordergoods, this);
		imv_goods_pic=(ImageView) view.findViewById(R.id.imv_goods_pic);
		tv_goods_name=(TextView) view.findViewById(R.id.tv_goods_name);
		tv_goods_desc=(TextView) view.findViewById(R.id.tv_goods_desc);
		tv_price0=(TextView) view.findViewById(R.id.tv_price0);
		tv_price1=(TextView) view.findViewById(R.id.tv_price1);
		tv_num=(TextView) view.findViewById(R.id.tv_num);
		tv_add=(TextView) view.findViewById(R.id.tv_add);
		tv_sub=(TextView) view.findViewById(R.id.tv_sub);
		
		view.findViewById(R.id.tv_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// tv_num must hold a plain integer, or parseInt throws.
				String num= tv_num.getText().toString();
				int i = Integer.parseInt(num)+1;
				tv_num.setText(""+i);
				
				calc(1);
				
			}
		});
		view.findViewById(R.id.tv_sub).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String num= tv_num.getText().toString();
				int i = Integer.parseInt(num)-1;
				// The quantity never drops below 1. Tapping minus at 1 leaves both the count and
				// the total unchanged.
				if (i>=1) {
					tv_num.setText(""+i);
					calc(-1);
				}
				
			}
		});
	}

	/**
	 * i is +1 or -1. The price is truncated to an int, so with a total of "100元" and a price of
	 * 29.9, adding gives 100+29 = "129元".
	 */
	private void calc(int i) {
		String totalStr = totalPrice.getText().toString().replace("元", "");
		int total = Integer.parseInt(totalStr);
		int price =new BigDecimal(goods.goods.goodsFinalPrice.doubleValue()).intValue();
		
		total=total+price*i;
		totalPrice.setText(total+"元");
	}


}
