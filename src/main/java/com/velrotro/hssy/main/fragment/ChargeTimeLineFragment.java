/*
 * Pages a user's dynamic messages into a pull-to-refresh list. refresh empties the adapter, turns
 * off load-more and asks for the first page, while the load button asks for the next page starting
 * at the current row count. Each reply appends its rows and, from how many came back, either marks
 * the end or re-enables loading. Tapping a row opens that poster's circle.
 */
package com.velrotro.hssy.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.adapter.FriendDynamicAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Message;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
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
 * 动态时间线：宿主页面 "userId" 的动态（没有时用登录用户），20 条一页，下拉刷新、上拉加载。
 * 发话题页面（请求码 81）成功返回后刷新。
 */
public class ChargeTimeLineFragment extends BaseFragment {

	/** 发话题后刷新 */
	public static final int REFRESH_TOPIC = 81;
	/**
	 * A reply shorter than this marks the last page.
	 */
	private static final int PAGE_SIZE = 20;
	/** 动态消息类型 */
	private static final int TYPE_DYNAMIC = 13;

	private RefreshListView rlv_charge_time_line;
	private FriendDynamicAdapter adapter;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_charge_time_line, null);
		rlv_charge_time_line = (RefreshListView) view.findViewById(R.id.rlv_charge_time_line);
		adapter = new FriendDynamicAdapter(getActivity(), new ArrayList<Message>());
		rlv_charge_time_line.setAdapter(adapter);
		userId = getActivity().getIntent().getStringExtra("userId");
		if (EmptyUtil.isEmpty(userId)) {
			userId = sp.getString("user_id", null);
		}
		rlv_charge_time_line.setOnRefreshListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				refresh();
			}
		});
		rlv_charge_time_line.setOnLoadListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: after two full pages the adapter holds 40 rows, so the next request
				// starts at 40.
				load(adapter.getCount(), false);
			}
		});
		rlv_charge_time_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions include list headers, so they are shifted back; taps on headers or the
				// footer fall outside 0..count-1 and are ignored.
				int index = position - rlv_charge_time_line.getHeaderViewsCount();
				if (index < 0 || index >= adapter.getCount()) {
					return;
				}
				Message msg = adapter.get(index);
				// 动态消息的 typeId 是发布者的用户 id
				Intent intent = new Intent(getActivity(), PersonalCircleActivity.class);
				intent.putExtra("imgUrl", msg.getAvatarUrl());
				intent.putExtra("userName", msg.getUserName());
				intent.putExtra("userId", msg.getTypeId());
				// is_mine is true only when the poster id equals the logged-in user id; a null
				// poster id counts as not mine.
				intent.putExtra("is_mine", msg.getTypeId() != null && msg.getTypeId().equals(sp.getString("user_id", null)));
				startActivity(intent);
			}
		});
		refresh();
		return view;
	}

	private void refresh() {
		adapter.clear();
		// Load-more stays off until the first page answers and prepareLoad turns it back on.
		rlv_charge_time_line.setLoadable(false);
		rlv_charge_time_line.showRefreshing(true);
		load(0, true);
	}

	private void load(int start, final boolean isRefresh) {
		WebAPIManager.getInstance().getCircleMessageList(userId, start, PAGE_SIZE, new int[]{TYPE_DYNAMIC},
				new WebResponseHandler<List<Message>>() {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(getActivity(), e);
						// isRefresh picks which indicator shows the failure: the pull header or
						// the load footer.
						if (isRefresh) {
							rlv_charge_time_line.showRefreshFail();
						} else {
							rlv_charge_time_line.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<Message>> response) {
						super.onFailure(response);
						TipsUtil.showTips(getActivity(), response);
						if (isRefresh) {
							rlv_charge_time_line.showRefreshFail();
						} else {
							rlv_charge_time_line.showLoadFail();
						}
					}

					@Override
					public void onSuccess(WebResponse<List<Message>> response) {
						super.onSuccess(response);
						List<Message> list = response.getResultObj();
						if (EmptyUtil.notEmpty(list)) {
							adapter.add(list);
						}
						// Example: 20 rows re-enable loading, while 7 rows or a null list show no
						// more. A full last page of 20 therefore costs one more request, and that
						// request's short or empty reply shows no more.
						if (list == null || list.size() < PAGE_SIZE) {
							rlv_charge_time_line.showNoMore();
						} else {
							rlv_charge_time_line.prepareLoad();
						}
						// Only a refresh has a pull header to close; loads end through showNoMore
						// or prepareLoad.
						if (isRefresh) {
							rlv_charge_time_line.completeRefresh();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The view check skips refresh when the result arrives before onCreateView has built the
		// list.
		if (requestCode == REFRESH_TOPIC && resultCode == Activity.RESULT_OK && rlv_charge_time_line != null) {
			refresh();
		}
	}
}
