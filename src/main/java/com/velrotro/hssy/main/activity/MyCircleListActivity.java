/*
 * Shows the signed-in user's circles in a pull-to-refresh list that pages in 20 at a time.
 * initData reads the user id from the "config" preferences and builds an empty adapter, initUI
 * binds that adapter, and onCreate asks for the first page. Pull-down clears the adapter and
 * reloads from offset 0. Reaching the bottom asks for the next page at the adapter's row count,
 * and one callback in getCircleList settles the list state for both. Tapping a row opens
 * CircleActivity for that circle.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.CircleListAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class MyCircleListActivity extends BaseActivity {

	private SPFile sp;
	private String userId;
	private RefreshListView listView;
	private CircleListAdapter circleListAdapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void initData() {
		super.initData();
		sp = new SPFile(this, "config");
		// userId stays null when no "user_id" has been saved, and that null is passed on both to
		// the request and to CircleActivity.
		userId = sp.getString("user_id", null);
		circleListAdapter = new CircleListAdapter(MyCircleListActivity.this,
				new ArrayList<Circle>(), false);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_expert_list);
		listView = (RefreshListView) findViewById(R.id.expert_listview);
		listView.setAdapter(circleListAdapter);
		setTitle("我的圈子 ");
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				listView.showRefreshing(true);
				listView.setLoadable(false);
				// Clearing before the request empties the list while the start-0 reply is pending,
				// so a later getCount-based offset restarts from 0.
				circleListAdapter.clear();
				getCircleList(0);
			}

		});
		listView.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offset equals the rows already shown: with 45 circles, pages start at 0, 20
				// and 40, and the third returns 5.
				getCircleList(circleListAdapter.getCount());
			}
		});
		circleListAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int index) {
				Intent intent = new Intent(self, CircleActivity.class);
				intent.putExtra("userId", userId);
				// index is an adapter position, so the id comes from the row that was tapped.
				intent.putExtra("circle_id",
						circleListAdapter.get(index).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listView is only assigned in initUI, so that must already have run by the time
		// super.onCreate returns.
		listView.setRefreshing(true);
		listView.setLoading(false);
		getCircleList(0);
	}

	private boolean isLogin() {
		return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	private void getCircleList(final int start) {
		// Fetches up to 20 circles from offset start. The same handler finishes both refresh and
		// load-more, telling them apart with listView.isRefreshing().
		WebAPIManager.getInstance().getCircleList(null, userId, userId, start,
				20,
				new WebResponseHandler<List<Circle>>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(self, e);
						// Error and failure both show the fail state of whichever action is
						// pending and leave the rows untouched.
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
					public void onSuccess(WebResponse<List<Circle>> response) {
						super.onSuccess(response);
						List<Circle> list = response.getResultObj();
						if (listView.isRefreshing()) {
							listView.completeRefresh();
						} else {
							listView.completeLoad();
						}
						if (EmptyUtil.notEmpty(list)) {
							circleListAdapter.add(list);
							// A short page ends paging: 5 rows gives showNoMore. Exactly 20 calls
							// prepareLoad, so a total that is a multiple of 20 needs one more,
							// empty, reply before showNoMore.
							if (list.size() < 20) {
								listView.showNoMore();
							} else {
								listView.prepareLoad();
							}
						} else {
							listView.showNoMore();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}
}
