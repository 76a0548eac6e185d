/*
 * Shows the current user's circles in a pull-to-refresh list loaded 20 per page. Each resume and
 * each pull-down re-requests page 0, and reaching the bottom requests the next page, worked out
 * from the item count. On success, a refresh replaces the items and a page load appends them. A
 * page with fewer than 20 items, or none, marks the end of the list. Tapping a circle opens its
 * detail screen with the user id and the circle id.
 */
package com.velrotro.xs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.CircleListAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.main.activity.CircleActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class MyCircleActivity extends BaseActivity {

	private RefreshListView listView;
	private CircleListAdapter circleListAdapter;
	private SPFile sp;
	private String userid;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_expert_list);
		sp = new SPFile(this, "config");
		setTitle(R.string.my_circle);
		listView = (RefreshListView) findViewById(R.id.expert_listview);
		circleListAdapter = new CircleListAdapter(this, new ArrayList<Circle>(),
				false);
		listView.setAdapter(circleListAdapter);
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		circleListAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(self, CircleActivity.class);
				intent.putExtra("userId", userid);
				intent.putExtra("circle_id",
						circleListAdapter.get(position).getId());
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Setting refreshing before the request makes onSuccess clear the old items
				// instead of appending to them.
				listView.setRefreshing(true);
				listView.setLoading(false);
				loadCircleList(0);
			}
		});

		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next page index is the item count divided by 20. With 40 items loaded, page
				// 2 is requested, the third page counting from 0.
				loadCircleList(circleListAdapter.getCount() / 20);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user id is re-read before every reload, so a change of account takes effect when the
		// screen returns to the foreground.
		userid = sp.getString("user_id", "");
		listView.setRefreshing(true);
		listView.setLoading(false);
		// Reloading from page 0 on each resume discards any extra pages loaded before leaving the
		// screen.
		loadCircleList(0);
		circleListAdapter.updateUserId();
	}

	/**
	 * 作用：加载我圈数据
	 */
	private void loadCircleList(int page) {
		WebAPIManager.getInstance().getCircleList(null, userid, userid, page,
				20, new WebResponseHandler<List<Circle>>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(self, e);
						if (listView.isRefreshing()) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<Circle>> response) {
						super.onFailure(response);

						TipsUtil.showTips(self, response, true);
						if (listView.isRefreshing()) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(WebResponse<List<Circle>> response) {
						super.onSuccess(response);

						List<Circle> list = response.getResultObj();
						if (listView.isRefreshing()) {
							// Items are cleared only in the refresh branch, which is why page
							// loads append.
							circleListAdapter.clear();
							listView.completeRefresh();
						} else {
							listView.completeLoad();
						}
						if (EmptyUtil.notEmpty(list)) {
							circleListAdapter.add(list);
							// 20 matches the page size sent in the request. A full page keeps
							// loading enabled, and a shorter one ends it.
							if (list.size() < 20) {
								listView.showNoMore();
							} else {
								listView.prepareLoad();
							}
						} else {
							listView.showNoMore();
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
