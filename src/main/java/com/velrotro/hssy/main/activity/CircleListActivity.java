/*
 * Shows a paged list of the circles joined by the user named in the intent, loading 20 at a time
 * through the web API and appending each page to one adapter. Pulling down clears the adapter and
 * reloads from offset 0, and reaching the bottom loads from the adapter's current count, so the
 * offset is the number of rows already shown. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy keeps the list in step with changes made on other screens: it reloads
 * the list, removes a row, or updates a row's joined flag.
 */
package com.velrotro.hssy.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.CircleListAdapter;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class CircleListActivity extends BaseActivity {

	private RefreshListView listView;
	private CircleListAdapter circleListAdapter;
	private SPFile sp;
	private String userId;
	private String currentUserId;
	/**
	 * True when the list belongs to the viewer; it enables removal in the adapter and makes leave
	 * broadcasts delete rows instead of updating them.
	 */
	private boolean isMine;

	@Override
	protected void initData() {
		super.initData();
		sp = new SPFile(this, "config");
		currentUserId = sp.getString("user_id", "");
		userId = getIntent().getStringExtra("userId");
		isMine = getIntent().getBooleanExtra("is_mine", false);

		// The adapter starts empty and is built here because initUI attaches it and initEvent sets
		// its click listener.
		circleListAdapter = new CircleListAdapter(this, new ArrayList<Circle>(),
				true);
		circleListAdapter.setIsRemove(isMine);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the screen returns to the front, so the adapter picks up a user change
		// made elsewhere.
		circleListAdapter.updateUserId();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_expert_list);
		listView = (RefreshListView) findViewById(R.id.expert_listview);

		listView.setAdapter(circleListAdapter);

		// The first load uses offset 0 with isRefresh true, so onFinish completes the header's
		// refresh state.
		loadCircleList(0, true);

		setTitle(R.string.circle);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// The adapter must be cleared first because onSuccess appends rows rather than
				// replacing them.
				circleListAdapter.clear();
				loadCircleList(0, true);
			}
		});

		listView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The offset equals the rows already loaded; for example, after two full pages
				// getCount() is 40, so the next request starts at 40.
				loadCircleList(circleListAdapter.getCount(), false);
			}
		});

		circleListAdapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				Intent intent_ = new Intent(self, CircleActivity.class);
				intent_.putExtra("circle_id",
						circleListAdapter.get(position).getId());
				startActivity(intent_);
			}
		});
	}

	private BroadcastReceiver updateCircleListBoradcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A broadcast flagged is_ignored is dropped before any other extra is read.
				boolean isIgnored = intent.getBooleanExtra("is_ignored", false);
				if (isIgnored) {
					return;
				}
				boolean isRefresh = intent.getBooleanExtra("is_refresh", false);
				if (isRefresh) {
					if (circleListAdapter != null) {
						circleListAdapter.clear();
					}
					loadCircleList(0, true);
				} else {
					String delCircleId = intent.getStringExtra("circle_id");
					boolean isJoin = intent
							.getBooleanExtra("is_join", false);
					// In the viewer's own list a join broadcast is ignored, so only leaves act on
					// it, as removals below.
					if (isJoin && isMine) {
						return;
					}
					if (EmptyUtil.notEmpty(delCircleId)
							&& circleListAdapter != null) {
						List<Circle> circleList = circleListAdapter.getItems();
						Circle delCircle = null;
						// This is a linear search by id that stops at the first match, so later
						// rows with the same id stay unchanged.
						for (Circle circle : circleList) {
							if (circle.getId().equals(delCircleId)) {
								delCircle = circle;
								break;
							}
						}
						if (delCircle != null) {
							// The viewer's own list drops the circle; any other user's list keeps
							// the row and copies the joined flag from the broadcast.
							if (isMine) {
								circleList.remove(delCircle);
							} else {
								delCircle.setJoined(isJoin);
							}
							circleListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(updateCircleListBoradcast, new IntentFilter(
				"com.gizwits.wztschargingpole.update_circle_list"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws if the receiver is not registered, and the exception is
			// swallowed so onDestroy still completes.
			unregisterReceiver(updateCircleListBoradcast);
		} catch (Exception e) {
		}
	}

	/** 获取圈子列表 */
	private void loadCircleList(int start, final boolean isRefresh) {
		// This requests up to 20 circles from start; userId is the user whose circles are listed,
		// and currentUserId is the viewer read from the config preferences.
		WebAPIManager.getInstance().getJoinedCircleList(userId, currentUserId,
				start, 20, new WebResponseHandler<List<Circle>>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						TipsUtil.showTips(self, throwable);
						// isRefresh chooses which failure state is shown: the header for a
						// refresh, the footer for a load-more.
						if (isRefresh) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<Circle>> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
						if (isRefresh) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onSuccess(WebResponse<List<Circle>> response) {
						super.onSuccess(response);
						List<Circle> list = response.getResultObj();
						if (EmptyUtil.notEmpty(list)) {
							circleListAdapter.add(list);
							// A short page marks the end of the data. For example, 13 items shows
							// no-more, while exactly 20 prepares another load, so a total that is
							// a multiple of 20 needs one more empty response to reach no-more.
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
						// Only a refresh needs completing here; the footer state is already set by
						// onSuccess, onFailure or onError.
						if (isRefresh) {
							listView.completeRefresh();
						}
					}
				});
	}
}
