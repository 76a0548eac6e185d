package com.velrotro.hssy.main.activity;

import android.widget.TextView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

/**
 * 预约成功: the booked pile ("pile", "pile_type" 1 DC / 2 AC, "is_from_station") and the new order
 * ("chargeOrder"): its number and the time the booking holds the pile until.
 */
public class OrderAddSuccessActivity extends BaseActivity {

	private ChargeOrder chargeOrder;
	private Pile pile;
	private int type;
	private boolean isStation;

	@Override
	protected void initData() {
		super.initData();
		chargeOrder = (ChargeOrder) getIntent().getSerializableExtra("chargeOrder");
		pile = (Pile) getIntent().getSerializableExtra("pile");
		type = getIntent().getIntExtra("pile_type", 2);
		isStation = getIntent().getBooleanExtra("is_from_station", false);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_order_add_success_new);
		setTitle(R.string.book_success);
		TextView tv_pile_name = (TextView) findViewById(R.id.tv_pile_name);
		TextView tv_pile_type = (TextView) findViewById(R.id.tv_pile_type);
		TextView tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		TextView tv_appoint_time = (TextView) findViewById(R.id.tv_appoint_time);
		if (pile != null) {
			tv_pile_name.setText(pile.getPileName());
		}
		tv_pile_type.setText((isStation ? "公共充电站" : "私人充电桩") + "  " + (type == 1 ? "直流桩" : "交流桩"));
		if (chargeOrder != null) {
			tv_order_id.setText(chargeOrder.getOrderId());
			// orderTime is the booked length in minutes (as sent with addOrder), counted from the order's creation.
			if (chargeOrder.getCreateTime() != null && chargeOrder.getOrderTime() != null) {
				tv_appoint_time.setText(TimeUtil.format(chargeOrder.getCreateTime() + chargeOrder.getOrderTime() * 60 * 1000,
						"yyyy-MM-dd HH:mm"));
			}
		}
	}
}
