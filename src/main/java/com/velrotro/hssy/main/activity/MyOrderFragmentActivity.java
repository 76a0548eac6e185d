/*
 * Lists the user's orders page by page in one RefreshListView shared by three tabs. The checked
 * tab's index picks the server order type from ORDER_TYPES. Changing tab or resuming the screen
 * clears the list and loads from row 0, and tapping the load-more footer asks for the next page
 * after the rows shown. The handler held in loading is the current request; its reply sets the
 * footer state and decides whether the list or the no-data view shows.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 我的订单：当前用户在服务器上的订单，分三页：预约订单、停车订单、充电订单（最新的在前，每次 10 条，滑到底再取）。
 * Callers pass "show_order_index", the page to open (0, 1 or 2); a row opens MyOrderDetailActivity.
 */
public class MyOrderFragmentActivity extends BaseActivity {

	/** The order type the server lists for each page: 1 booking, 2 parking, 0 charge. */
	private static final int[] ORDER_TYPES = { 1, 2, 0 };
	private static final int PAGE_SIZE = 10;

	private RadioGroup rg_order_tab;
	private RefreshListView myorder_lv;
	private View ll_no_data;
	private OrderAdapter adapter;
	private String userId;
	/**
	 * Position of the checked tab, 0 to 2, used directly as an index into ORDER_TYPES.
	 */
	private int index;
	private WebResponseHandler<List<ChargeOrder>> loading;

	@Override
	protected void initData() {
		super.initData();
		userId = new SPFile(self, "config").getString("user_id", "");
		index = getIntent().getIntExtra("show_order_index", 0);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.myorder_layout);
		setTitle(R.string.my_order);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		rg_order_tab = (RadioGroup) findViewById(R.id.rg_order_tab);
		// The extra must be 0, 1 or 2; it selects the tab by its position among the group's
		// children.
		rg_order_tab.check(rg_order_tab.getChildAt(index).getId());
		myorder_lv = (RefreshListView) findViewById(R.id.myorder_lv);
		ll_no_data = findViewById(R.id.ll_no_data);
		adapter = new OrderAdapter();
		myorder_lv.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rg_order_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Converts the checked button's id back to its position: checking the third button
				// gives index 2 and order type 0.
				index = group.indexOfChild(group.findViewById(checkedId));
				refresh();
			}
		});
		myorder_lv.setOnLoadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next page starts at the row count: with 20 orders shown, the request asks
				// from row 20.
				load(adapter.getCount());
			}
		});
		myorder_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition on the parent accounts for header rows the list adds, and the
				// type check skips rows that are not orders.
				Object order = parent.getItemAtPosition(position);
				if (order instanceof ChargeOrder) {
					Intent intent = new Intent(self, MyOrderDetailActivity.class);
					intent.putExtra("orderId", ((ChargeOrder) order).getOrderId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that returning from the detail screen shows the list
		// again from its first page.
		refresh();
	}

	private void refresh() {
		adapter.clear();
		// Load-more stays off until a reply brings a full page.
		myorder_lv.setLoadable(false);
		load(0);
	}

	/** One page of the current tab's orders from the given row on; an answer for another tab is dropped. */
	private void load(final int start) {
		if (loading != null) {
			loading.abandon();
		}
		loading = new WebResponseHandler<List<ChargeOrder>>() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
				myorder_lv.showLoadFail();
			}

			@Override
			public void onFailure(WebResponse<List<ChargeOrder>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
				myorder_lv.showLoadFail();
			}

			@Override
			public void onSuccess(WebResponse<List<ChargeOrder>> response) {
				super.onSuccess(response);
				List<ChargeOrder> orders = response.getResultObj();
				if (EmptyUtil.notEmpty(orders)) {
					adapter.add(orders);
				}
				// Exactly PAGE_SIZE rows re-arms load-more, while 3 rows, none or a null list ends
				// paging. With 20 orders in all, the third request comes back empty before no-more
				// shows.
				if (orders != null && orders.size() == PAGE_SIZE) {
					myorder_lv.prepareLoad();
				} else {
					myorder_lv.showNoMore();
				}
				// The no-data view replaces the list only when nothing at all has loaded, so an
				// empty later page leaves the earlier rows visible.
				boolean empty = adapter.getCount() == 0;
				ll_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
				myorder_lv.setVisibility(empty ? View.GONE : View.VISIBLE);
			}
		};
		WebAPIManager.getInstance().getChargeOrderList(userId, ORDER_TYPES[index], start, PAGE_SIZE, loading);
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
					// The amount is the charge price, or the service fee when there is no charge
					// price; with neither, the cell is blank.
					Float money = order.getChargePrice() != null ? order.getChargePrice() : order.getServicePay();
					tv_order_money.setText(money == null ? "" : CalculateUtil.formatMoney(money));
				}
			};
		}
	}
}
