/*
 * Full-screen popup that shows a price and closes when its content layout is tapped. Views are
 * bound in the constructor, so setPrice works before or after the popup is shown.
 */
package com.velrotro.hssy.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

/**
 * 锁枪提示弹出框
 * 
 */
public class LockPricePop extends EasyPopup {
	/**
	 * 整个ll
	 */
	private LinearLayout ll_content;
	/**
	 * 价格
	 */
	private TextView tv_price;

	public LockPricePop(Context context) {
		super(context, R.layout.pop_lock_price, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// context is inherited from EasyPopup, since this class declares no such field.
		this.context = context;
		init();
	}

	private void init() {
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setPrice(String price) {
		if (null != tv_price) {
			tv_price.setText(price);
		}
	}

}
