/*
 * Shows one charge order. The pile code and order number are set from the intent at once; the
 * other fields arrive from getOrderByOrderId and are written by showOrder, which skips any null
 * value. A subclass can reuse the flow with its own layout and title through the protected
 * constructor. Because show ignores ids the layout lacks, such a layout may leave out any of the
 * fields.
 */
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
 * 订单详情: the order of the "orderId" extra, loaded with getOrderByOrderId; each of its values shows where the
 * screen's layout has a view for it ("pileId", the pile code, too).
 */
public class MyOrderDetailActivity extends BaseActivity {

	private final int layout, title;
	private String orderId, userId;

	public MyOrderDetailActivity() {
		this(R.layout.myorder_item_detail_layout, R.string.order_detail);
	}

	/**
	 * Layout and title are fixed at construction, before initUI uses them.
	 */
	protected MyOrderDetailActivity(int layout, int title) {
		this.layout = layout;
		this.title = title;
	}

	@Override
	protected void initData() {
		super.initData();
		orderId = getIntent().getStringExtra("orderId");
		userId = new SPFile(this, "config").getString("user_id", "");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(layout);
		setTitle(title);
		show(R.id.tv_pile_code, getIntent().getStringExtra("pileId"));
		show(R.id.tv_order_id, orderId);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		if (orderId == null) {
			return; // no order to show (a Bluetooth charge with the owner's key has none)
		}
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
				// isFinishing stops a late reply from writing into a screen the user has already
				// left.
				if (order != null && !isFinishing()) {
					showOrder(order);
				}
			}
		});
	}

	protected void showOrder(ChargeOrder order) {
		show(R.id.tv_pile_name, order.getPileName());
		// The order time falls back to the charge start when the order has no creation time.
		Long time = order.getCreateTime() != null ? order.getCreateTime() : order.getChargeStartTime();
		if (time != null) {
			show(R.id.tv_order_time, TimeUtil.format(time, "yyyy-MM-dd HH:mm"));
		}
		if (order.getChargeEnergy() != null) {
			show(R.id.tv_charge_energy, CalculateUtil.formatQuantity(order.getChargeEnergy()));
		}
		if (order.getChargePrice() != null) {
			show(R.id.tv_charge_price, CalculateUtil.formatBill(order.getChargePrice()));
		}
		if (order.getServicePay() != null) {
			show(R.id.tv_service_pay, CalculateUtil.formatBill(order.getServicePay()));
		}
		// The charge duration needs both ends; an order missing either time leaves the view
		// untouched.
		if (order.getChargeStartTime() != null && order.getChargeEndTime() != null) {
			show(R.id.tv_charge_time, TimeUtil.createTimeString(order.getChargeStartTime(), order.getChargeEndTime()));
		}
	}

	/** Puts the text in the view of that id where the layout has one. */
	private void show(int id, CharSequence text) {
		TextView view = (TextView) findViewById(id);
		if (view != null) {
			view.setText(text);
		}
	}
}
