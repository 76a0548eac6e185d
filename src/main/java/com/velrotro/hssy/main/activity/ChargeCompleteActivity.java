package com.velrotro.hssy.main.activity;

import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.cotroller.PileChargeCtr;

/**
 * 充电完成: the finished session's order ("orderId"; "pileId" holds the pile code, "isOwner" and
 * "ISGPRS" tell who charged and how), shown as the order detail does: energy, fee and time. A
 * Bluetooth charge (BTPileCtrl passes no extras) shows the order of the key in use.
 */
public class ChargeCompleteActivity extends MyOrderDetailActivity {

	public ChargeCompleteActivity() {
		super(R.layout.activity_complete, R.string.charge_finished);
	}

	@Override
	protected void initData() {
		if (!getIntent().getBooleanExtra("ISGPRS", false) && getIntent().getStringExtra("orderId") == null) {
			ChargeOrder order = PileChargeCtr.getBleOrder(this);
			if (order != null) {
				getIntent().putExtra("orderId", order.getOrderId()).putExtra("pileId", order.getPileId());
			}
		}
		super.initData();
	}
}
