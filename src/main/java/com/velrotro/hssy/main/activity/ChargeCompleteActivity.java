package com.velrotro.hssy.main.activity;

import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 充电完成: the finished session's order ("orderId"; "pileId" holds the pile code, "isOwner" and
 * "ISGPRS" tell who charged and how), loaded with getOrderByOrderId: energy, fee and time.
 */
public class ChargeCompleteActivity extends BaseActivity {

	private String orderId, pileCode, userId;
	private TextView tv_pile_code, tv_order_id, tv_charge_energy, tv_charge_price, tv_charge_time;

	@Override
	protected void initData() {
		super.initData();
		orderId = getIntent().getStringExtra("orderId");
		pileCode = getIntent().getStringExtra("pileId");
		userId = new SPFile(this, "config").getString("user_id", "");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_complete);
		setTitle(R.string.charge_finished);
		tv_pile_code = (TextView) findViewById(R.id.tv_pile_code);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_charge_energy = (TextView) findViewById(R.id.tv_charge_energy);
		tv_charge_price = (TextView) findViewById(R.id.tv_charge_price);
		tv_charge_time = (TextView) findViewById(R.id.tv_charge_time);
		tv_pile_code.setText(pileCode);
		tv_order_id.setText(orderId);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		WebAPIManager.getInstance().getOrderByOrderId(userId, orderId, new WebResponseHandler<ChargeOrder>() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<ChargeOrder> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<ChargeOrder> response) {
				super.onSuccess(response);
				ChargeOrder order = response.getResultObj();
				if (order != null && !isFinishing()) {
					showOrder(order);
				}
			}
		});
	}

	private void showOrder(ChargeOrder order) {
		if (order.getChargeEnergy() != null) {
			tv_charge_energy.setText(CalculateUtil.formatQuantity(order.getChargeEnergy()));
		}
		if (order.getChargePrice() != null) {
			tv_charge_price.setText(CalculateUtil.formatBill(order.getChargePrice()));
		}
		if (order.getChargeStartTime() != null && order.getChargeEndTime() != null) {
			tv_charge_time.setText(TimeUtil.createTimeString(order.getChargeStartTime(), order.getChargeEndTime()));
		}
	}
}
