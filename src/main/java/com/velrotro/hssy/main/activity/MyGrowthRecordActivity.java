/*
 * Shows the user's VIP growth value, the gap to the next level and a paged list of growth records.
 * initData reads the user id from the "config" preferences, builds an empty adapter and takes the
 * Vip from the intent extras. initUI binds the list, asks for the first 20 records at offset 0,
 * and fills the header when a Vip is present. Pull-down reloads from offset 0, and reaching the
 * bottom asks from the adapter's row count. The callback in getGrowthRecords keeps the old rows
 * during a refresh and replaces them only when the reply arrives.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.GrowthRecordsAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.GrowthRecord;
import com.velrotro.hssy.bean.Vip;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class MyGrowthRecordActivity extends BaseActivity {

	private RefreshListView rlv_growth_record;
	private GrowthRecordsAdapter adapter;
	private String userid;
	private SPFile sp;
	private Vip vip;
	private TextView tv_vip_value;
	private TextView tv_distance_to_next;

	@Override
	protected void initData() {
		super.initData();
		sp = new SPFile(self, "config");
		userid = sp.getString("user_id", null);
		adapter = new GrowthRecordsAdapter(self, new ArrayList<GrowthRecord>());
		// getExtras() is null when the intent has no extras, so this activity must be started with
		// at least one; a missing "vip" only leaves vip null and skips the header.
		Bundle bundle = getIntent().getExtras();
		vip = (Vip) bundle.getSerializable("vip");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_my_growth_record);
		setTitle(R.string.my_vip_growth);
		rlv_growth_record = (RefreshListView) findViewById(R.id.rlv_growth_record);
		rlv_growth_record.setAdapter(adapter);
		tv_vip_value = (TextView) findViewById(R.id.tv_vip_value);
		tv_distance_to_next = (TextView) findViewById(R.id.tv_distance_to_next);
		// This uses adapter and userid, so initData must run before initUI.
		getGrowthRecords(0);
		if (vip != null) {
			// 成长值
			int levelIntegral = vip.getLevelIntegeral()[vip.getLevel() + 1];//分级成长值
			int vipValue = vip.getValue();
			String valeStr = getResources().getString(R.string.vip_value, vipValue, levelIntegral);
			// The empty-string prefix turns the int into text, because setText(int) would treat
			// the number as a string resource id.
			tv_vip_value.setText("" + vip.getValue());
			String distanceTip = getResources().getString(
					R.string.distance_to_the_next_level, vip.getValueToNext());
			tv_distance_to_next.setText(distanceTip);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rlv_growth_record.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				rlv_growth_record.showRefreshing(true);
				// Loading is switched off before the start-0 request, and onSuccess reopens it
				// through prepareLoad only after a full page.
				rlv_growth_record.setLoadable(false);
				// Unlike the circle list, the adapter is not cleared here. Old rows remain until the
				// reply arrives and are cleared in onSuccess.
				getGrowthRecords(0);
			}

		});

		rlv_growth_record.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The offset equals the rows held: with 33 records, the first page brings 20, and
				// this call asks from 20 and receives 13.
				getGrowthRecords(adapter.getCount());
			}
		});
		tv_distance_to_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self,
						IntegralDescriptionActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void getGrowthRecords(int start) {
		// Fetches up to 20 records from offset start. One handler finishes both refresh and
		// load-more, telling them apart with rlv_growth_record.isRefreshing().
		WebAPIManager.getInstance().getGrowthRecordList(userid, start,
				20,
				new WebResponseHandler<List<GrowthRecord>>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						TipsUtil.showTips(self, e);
						// Shows the fail state of the pending action and leaves the current rows
						// in place.
						if (rlv_growth_record.isRefreshing())
							rlv_growth_record.showRefreshFail();
						else {
							rlv_growth_record.showLoadFail();
						}
					}

					@Override
					public void onFailure(WebResponse<List<GrowthRecord>> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
						if (rlv_growth_record.isRefreshing()) {
							rlv_growth_record.showRefreshFail();
						} else {
							rlv_growth_record.showLoadFail();
						}
					}

					@Override
					public void onSuccess(WebResponse<List<GrowthRecord>> response) {
						super.onSuccess(response);
						List<GrowthRecord> growthRecordList = response
								.getResultObj();
						// An empty reply also completes the refresh or load, clears the list on
						// refresh, and then calls showNoMore.
						if (EmptyUtil.notEmpty(growthRecordList)) {
							if (rlv_growth_record.isRefreshing()) {
								rlv_growth_record.completeRefresh();
								// Clearing only after the refresh reply arrives swaps the old rows
								// for new ones in one step.
								adapter.clear();
							} else {
								rlv_growth_record.completeLoad();
							}
							adapter.add(growthRecordList);
							// 13 rows is a short page, so showNoMore. Exactly 20 calls
							// prepareLoad, and the next bottom request may come back empty.
							if (growthRecordList.size() < 20) {
								rlv_growth_record.showNoMore();
							} else {
								rlv_growth_record.prepareLoad();
							}
						} else {
							if (rlv_growth_record.isRefreshing()) {
								rlv_growth_record.completeRefresh();
								adapter.clear();
							} else {
								rlv_growth_record.completeLoad();
							}
							rlv_growth_record.showNoMore();
						}
					}

				});
	}
}
