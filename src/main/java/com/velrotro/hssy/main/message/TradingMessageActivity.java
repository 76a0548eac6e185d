/*
 * Shows one kind of notice, trading or system, picked by the "type" extra, in a pull-to-refresh
 * list paged 20 at a time. refresh clears the list and loads from offset 0, while the load footer
 * asks for more starting at the current item count. A full page keeps loading possible and a short
 * one shows the end. After each successful refresh, the whole type is marked read on the server.
 */
package com.velrotro.hssy.main.message;

import android.view.View;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.TradingMessageAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易通知（extra "type" 2）或系统通知（"type" 1），"circle_message_num" 为未读条数。
 * 列出这类通知（20 条一页），取到后标为已读。
 */
public class TradingMessageActivity extends BaseActivity {

	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_TRADING = 2;
	private static final int PAGE_SIZE = 20;

	private int type;
	private String userId;
	private RefreshListView message_listview;
	private View no_message_layout;
	private TradingMessageAdapter adapter;

	@Override
	protected void initData() {
		super.initData();
		// Any value other than 1 shows the trading title; the raw value is still sent to the
		// server.
		type = getIntent().getIntExtra("type", TYPE_TRADING);
		// userId is null when no login is saved, and it is passed on as is.
		userId = new SPFile(this, "config").getString("user_id", null);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_trading_message);
		setTitle(type == TYPE_SYSTEM ? R.string.system_message : R.string.trading_message);
		int unread = getIntent().getIntExtra("circle_message_num", 0);
		TextView tv_message_num = (TextView) findViewById(R.id.tv_message_num);
		if (unread > 0) {
			tv_message_num.setText(getString(R.string.unread_message_num, unread));
			tv_message_num.setVisibility(View.VISIBLE);
		} else {
			tv_message_num.setVisibility(View.GONE);
		}
		no_message_layout = findViewById(R.id.no_message_layout);
		message_listview = (RefreshListView) findViewById(R.id.message_listview);
		adapter = new TradingMessageAdapter(this, new ArrayList<Message>());
		message_listview.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		message_listview.setOnRefreshListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				refresh();
			}
		});
		message_listview.setOnLoadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item count is the offset, so after two full pages the next request starts at
				// 40.
				load(adapter.getCount(), false);
			}
		});
		refresh();
	}

	private void refresh() {
		adapter.clear();
		// Loading more is off during a refresh. prepareLoad turns it back on only when the first
		// page is full.
		message_listview.setLoadable(false);
		message_listview.showRefreshing(true);
		load(0, true);
	}

	private void load(int start, final boolean isRefresh) {
		WebAPIManager.getInstance().getMessageList(userId, type, start, PAGE_SIZE, new WebResponseHandler<List<Message>>() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
				if (isRefresh) {
					message_listview.showRefreshFail();
				} else {
					message_listview.showLoadFail();
				}
			}

			@Override
			public void onFailure(WebResponse<List<Message>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response);
				if (isRefresh) {
					message_listview.showRefreshFail();
				} else {
					message_listview.showLoadFail();
				}
			}

			@Override
			public void onSuccess(WebResponse<List<Message>> response) {
				super.onSuccess(response);
				List<Message> list = response.getResultObj();
				adapter.add(list);
				no_message_layout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				// A page shorter than PAGE_SIZE ends paging: 20 items keep loading possible, while
				// 13 show no more.
				if (list == null || list.size() < PAGE_SIZE) {
					message_listview.showNoMore();
				} else {
					message_listview.prepareLoad();
				}
				// Only refreshes mark notices read; loading older pages does not.
				if (isRefresh) {
					message_listview.completeRefresh();
					markRead();
				}
			}
		});
	}

	/** 已看到的通知标为已读，消息中心的未读数随之减少 */
	private void markRead() {
		// The reply is not inspected here.
		WebAPIManager.getInstance().markUnreadMsg(userId, type, new WebResponseHandler<Object>());
	}
}
