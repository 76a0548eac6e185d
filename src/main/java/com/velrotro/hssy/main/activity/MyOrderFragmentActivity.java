package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.dao.ChargeOrderDao;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 我的订单：当前用户的充电订单（本地库中的 ChargeOrder，最新的在前）。
 * The server API has no order-list call, so the orders are those the app has stored. Callers pass
 * "show_order_index" (the tab to open); this screen has a single list, so every index opens it.
 */
public class MyOrderFragmentActivity extends BaseActivity {

	private ListView myorder_lv;
	private View ll_no_data;
	private OrderAdapter adapter;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.myorder_layout);
		setTitle(R.string.my_order);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		myorder_lv = (ListView) findViewById(R.id.myorder_lv);
		ll_no_data = findViewById(R.id.ll_no_data);
		adapter = new OrderAdapter();
		myorder_lv.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String userId = new SPFile(self, "config").getString("user_id", "");
		List<ChargeOrder> orders = DbHelper.getInstance(self).getChargeOrderDao().queryBuilder()
				.where(ChargeOrderDao.Properties.Userid.eq(userId))
				.orderDesc(ChargeOrderDao.Properties.CreateTime).list();
		adapter.clear();
		adapter.add(orders);
		ll_no_data.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class OrderAdapter extends EasyAdapter<ChargeOrder> {

		OrderAdapter() {
			super(self);
		}

		@Override
		protected ViewHolder newHolder() {
			return new ViewHolder() {
				TextView tv_pile_name;
				TextView tv_order_time;
				TextView tv_order_money;

				@Override
				protected View init(LayoutInflater inflater) {
					View view = inflater.inflate(R.layout.order_list_item, null);
					tv_pile_name = (TextView) view.findViewById(R.id.tv_pile_name);
					tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
					tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);
					return view;
				}

				@Override
				protected void update() {
					ChargeOrder order = get(position);
					tv_pile_name.setText(order.getPileName());
					tv_order_time.setText(order.getCreateTime() == null ? ""
							: TimeUtil.format(order.getCreateTime(), "yyyy-MM-dd HH:mm"));
					tv_order_money.setText(order.getChargePrice() == null ? ""
							: CalculateUtil.formatMoney(order.getChargePrice()));
				}
			};
		}
	}
}
