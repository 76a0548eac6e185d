/*
 * Shows a user's punctuation records in a RefreshListView, fetched from the web API in pages of
 * 20. onCreateView first creates the adapter in init, attaches it, wires pull-down refresh and
 * bottom loading in initEvent, then requests the first page. A refresh clears the adapter and
 * starts again at offset 0, while bottom loading uses the adapter's row count as the next offset.
 * Each response ends whichever indicator is active and uses the page size to decide whether more
 * can be loaded.
 */
package com.velrotro.hssy.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.adapter.PunctuationRecordsAdapter;
import com.velrotro.hssy.base.BaseFragment;
import com.velrotro.hssy.bean.Punctuation;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class PunctuationRecordFragment extends BaseFragment {

	/** 记录ListView */
	private RefreshListView listView;
	/** 记录Adapter */
	private PunctuationRecordsAdapter punctuationRecordsAdapter;
	/** 用户id */
	private String userid;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Has to run before setAdapter, which needs the adapter created here.
		init();
		View view = inflater.inflate(R.layout.fragment_car_list, null);

		listView = (RefreshListView) view.findViewById(R.id.rlv_car_list);

		// 记录列表
		listView.setAdapter(punctuationRecordsAdapter);

		initEvent();
		listView.setRefreshing(true);
		listView.setLoading(false);
		getPunctuationRecords(0);
		return view;
	}

	private void initEvent() {
		listView.setOnRefreshListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				listView.setRefreshing(true);
				listView.setLoading(false);
				// Cleared before asking for offset 0 so the first page is not appended to the old
				// rows.
				punctuationRecordsAdapter.clear();
				getPunctuationRecords(0);
			}
		});

		listView.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number of rows already shown is the next offset, e.g. after two full pages
				// of 20 the request starts at 40.
				getPunctuationRecords(punctuationRecordsAdapter.getCount());
			}
		});

	}

	private void init() {
		// Null when no user id is stored, and passed on as it is in the request.
		userid = sp.getString("user_id", null);
		punctuationRecordsAdapter = new PunctuationRecordsAdapter(getActivity(),
				new ArrayList<Punctuation>());

	}

	private void getPunctuationRecords(final int startnum) {
		WebAPIManager.getInstance().getPunctuationRecords(userid, startnum, 20,
				new WebResponseHandler<List<Punctuation>>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// The tip needs an activity, so it is skipped once the fragment is
						// detached, but the list indicator is still updated.
						if (getActivity() != null) {
							TipsUtil.showTips(getActivity(), e);
						}
						if (listView.isRefreshing()) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<Punctuation>> response) {
						super.onFailure(response);
						if (getActivity() != null) {
							TipsUtil.showTips(getActivity(), response, true);
						}
						if (listView.isRefreshing()) {
							listView.showRefreshFail();
						} else {
							listView.showLoadFail();
						}
					}

					@Override
					public void onSuccess(
							WebResponse<List<Punctuation>> response) {
						super.onSuccess(response);
						List<Punctuation> list = response.getResultObj();
						if (EmptyUtil.notEmpty(list)) {
							if (listView.isRefreshing()) {
								listView.completeRefresh();
							} else {
								listView.completeLoad();
							}
							punctuationRecordsAdapter.add(list);
							// A page shorter than 20 is the last one, e.g. 7 rows shows no-more;
							// exactly 20 prepares another load, which may then come back empty.
							if (list.size() < 20) {
								listView.showNoMore();
							} else {
								listView.prepareLoad();
							}
						} else {
							// An empty or null page adds no rows, ends the active indicator and
							// shows no-more.
							if (listView.isRefreshing()) {
								listView.completeRefresh();
							} else {
								listView.completeLoad();
							}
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
