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
 * 订单详情: the order of the "orderId" extra, loaded with getOrderByOrderId.
 */
public class MyOrderDetailActivity extends BaseActivity {

	private String orderId, userId;
	private TextView tv_order_id, tv_pile_name, tv_order_time, tv_charge_energy, tv_charge_price, tv_service_pay;

	@Override
	protected void initData() {
		super.initData();
		orderId = getIntent().getStringExtra("orderId");
		userId = new SPFile(this, "config").getString("user_id", "");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.myorder_item_detail_layout);
		setTitle(R.string.order_detail);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_pile_name = (TextView) findViewById(R.id.tv_pile_name);
		tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		tv_charge_energy = (TextView) findViewById(R.id.tv_charge_energy);
		tv_charge_price = (TextView) findViewById(R.id.tv_charge_price);
		tv_service_pay = (TextView) findViewById(R.id.tv_service_pay);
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
				if (order == null || isFinishing()) {
					return;
				}
				tv_pile_name.setText(order.getPileName());
				Long time = order.getCreateTime() != null ? order.getCreateTime() : order.getChargeStartTime();
				if (time != null) {
					tv_order_time.setText(TimeUtil.format(time, "yyyy-MM-dd HH:mm"));
				}
				if (order.getChargeEnergy() != null) {
					tv_charge_energy.setText(CalculateUtil.formatQuantity(order.getChargeEnergy()));
				}
				if (order.getChargePrice() != null) {
					tv_charge_price.setText(CalculateUtil.formatBill(order.getChargePrice()));
				}
				if (order.getServicePay() != null) {
					tv_service_pay.setText(CalculateUtil.formatBill(order.getServicePay()));
				}
			}
		});
	}
}
