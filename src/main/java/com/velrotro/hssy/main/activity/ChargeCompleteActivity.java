package com.velrotro.hssy.main.activity;

import com.velrotro.hssychargingpole.R;

/**
 * 充电完成: the finished session's order ("orderId"; "pileId" holds the pile code, "isOwner" and
 * "ISGPRS" tell who charged and how), shown as the order detail does: energy, fee and time.
 */
public class ChargeCompleteActivity extends MyOrderDetailActivity {

	public ChargeCompleteActivity() {
		super(R.layout.activity_complete, R.string.charge_finished);
	}
}
