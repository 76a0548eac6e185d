package com.velrotro.hssy.main.message;

import android.view.View;
import android.widget.TextView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 交易通知（extra "type" 2）或系统通知（"type" 1），"circle_message_num" 为未读条数。
 */
public class TradingMessageActivity extends BaseActivity {

	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_TRADING = 2;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_trading_message);
		int type = getIntent().getIntExtra("type", TYPE_TRADING);
		setTitle(type == TYPE_SYSTEM ? R.string.system_message : R.string.trading_message);
		int unread = getIntent().getIntExtra("circle_message_num", 0);
		TextView tv_message_num = (TextView) findViewById(R.id.tv_message_num);
		if (unread > 0) {
			tv_message_num.setText(getString(R.string.unread_message_num, unread));
			tv_message_num.setVisibility(View.VISIBLE);
		} else {
			tv_message_num.setVisibility(View.GONE);
		}
	}
}
