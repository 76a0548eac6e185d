/*
 * Shows a paged list of either income points records or exchange records, picked by the
 * "integraion_type" intent extra and loaded for the stored user id in pages of 20 through
 * WebAPIManager. initUI sets up the adapter for the chosen type and requests the first page.
 * Pulling down reloads from offset 0, and the bottom listener loads the next page using the
 * adapter's row count as the offset. Each response handler checks isRefreshing to decide whether
 * to replace the list or append to it, and which finish, failure or no-more state the list view
 * shows.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.View;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.ExchangeRecordsAdapter;
import com.velrotro.hssy.adapter.IntegrationRecordsAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ExchangeRecord;
import com.velrotro.hssy.bean.IntegrationRecord;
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

public class IntegrationRecordActivity extends BaseActivity {

	/**
	 * Values of the "integraion_type" extra; any other value matches neither switch case, so no
	 * adapter is set and nothing is requested.
	 */
	public static final int TYPE_INCOME_RECORD = 0;
	public static final int TYPE_EXCHANGE_RECORD = 1;
	private RefreshListView rlv_integration_record;
	private int type;
	private String userid;
	private SPFile sp;
	private IntegrationRecordsAdapter integrationRecordsAdapter;
	private ExchangeRecordsAdapter exchangeRecordsAdapter;
	private LoadingDialog loadingDialog;

	@Override
	protected void initData() {
		super.initData();
		// Defaults to income records when the extra is absent; initUI and both listeners branch on
		// this value, so it has to be set before initUI runs.
		type = getIntent().getIntExtra("integraion_type", TYPE_INCOME_RECORD);
		sp = new SPFile(self, "config");
		// Null when "user_id" was never stored in the "config" preferences; it is passed to both
		// web calls unchanged.
		userid = sp.getString("user_id", null);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_integration_record);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		rlv_integration_record = (RefreshListView) findViewById(R.id.rlv_integration_record);
		switch (type) {
		case TYPE_INCOME_RECORD:
			setTitle(R.string.income_record);
			integrationRecordsAdapter = new IntegrationRecordsAdapter(self,
					new ArrayList<IntegrationRecord>());
			rlv_integration_record.setAdapter(integrationRecordsAdapter);
			getIntegerationRecords(0);
			break;
		case TYPE_EXCHANGE_RECORD:
			setTitle(R.string.exchange_record);
			exchangeRecordsAdapter = new ExchangeRecordsAdapter(self,
					new ArrayList<ExchangeRecord>());
			rlv_integration_record.setAdapter(exchangeRecordsAdapter);
			getExchangeRecordList(0);
			break;
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rlv_integration_record
				.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

					@Override
					public void onDropDown() {
						// 刷新积分记录
						rlv_integration_record.showRefreshing(true);
						// Bottom loading is turned off while the refresh runs; offset 0 then
						// replaces the list, because the success handler clears the adapter while
						// isRefreshing is true.
						rlv_integration_record.setLoadable(false);
						switch (type) {
						case TYPE_INCOME_RECORD:
							getIntegerationRecords(0);
							break;
						case TYPE_EXCHANGE_RECORD:
							getExchangeRecordList(0);
							break;
						}
					}
				});

		rlv_integration_record
				.setOnBottomListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 增加积分记录
						switch (type) {
						case TYPE_INCOME_RECORD:
							// The adapter's row count is the next offset: after two full pages it
							// holds 40, so the request asks for rows from 40 on.
							getIntegerationRecords(integrationRecordsAdapter
									.getCount());
							break;
						case TYPE_EXCHANGE_RECORD:
							getExchangeRecordList(exchangeRecordsAdapter
									.getCount());
							break;
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取积分记录
	 * 
	 * @param startLine
	 */
	private void getIntegerationRecords(int startLine) {
		// Asks for up to 20 income records from startLine; the callbacks finish whichever of
		// refresh or bottom load is pending.
		WebAPIManager.getInstance().getIntegraionRecordList(userid, startLine,
				20, new WebResponseHandler<List<IntegrationRecord>>() {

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
						// A refresh and a bottom load show failure differently, so the pending
						// state picks the failure view.
						if (rlv_integration_record.isRefreshing())
							rlv_integration_record.showRefreshFail();
						else
							rlv_integration_record.showLoadFail();
					}

					@Override
					public void onFailure(
							WebResponse<List<IntegrationRecord>> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
						if (rlv_integration_record.isRefreshing())
							rlv_integration_record.showRefreshFail();
						else
							rlv_integration_record.showLoadFail();
					}

					@Override
					public void onSuccess(
							WebResponse<List<IntegrationRecord>> response) {
						super.onSuccess(response);
						List<IntegrationRecord> integrationRecordList = response
								.getResultObj();
						// Null and empty results both take the else branch.
						if (EmptyUtil.notEmpty(integrationRecordList)) {
							if (rlv_integration_record.isRefreshing()) {
								rlv_integration_record.completeRefresh();
								// Clearing only on refresh makes offset 0 replace the rows, while
								// a bottom load appends to them.
								integrationRecordsAdapter.clear();
							} else {
								rlv_integration_record.completeLoad();
							}
							integrationRecordsAdapter
									.add(integrationRecordList);
							// A short page means no rows remain: 20 back calls prepareLoad for the
							// next offset, 7 back ends paging with showNoMore.
							if (integrationRecordList.size() < 20) {
								rlv_integration_record.showNoMore();
							} else {
								rlv_integration_record.prepareLoad();
							}
						} else {
							// An empty result still has to end a pending refresh before paging is
							// marked finished.
							if (rlv_integration_record.isRefreshing())
								rlv_integration_record.completeRefresh();
							rlv_integration_record.showNoMore();
						}
					}
				});
	}

	/**
	 * 获取交换记录
	 * 
	 * @param startLine
	 */
	private void getExchangeRecordList(int startLine) {
		// Same paging and refresh handling as getIntegerationRecords, applied to the exchange
		// adapter and its record type.
		WebAPIManager.getInstance().getExchangeRecordList(userid, startLine,
				20, new WebResponseHandler<List<ExchangeRecord>>() {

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
						if (rlv_integration_record.isRefreshing())
							rlv_integration_record.showRefreshFail();
						else
							rlv_integration_record.showLoadFail();
					}

					@Override
					public void onFailure(
							WebResponse<List<ExchangeRecord>> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
						if (rlv_integration_record.isRefreshing())
							rlv_integration_record.showRefreshFail();
						else
							rlv_integration_record.showLoadFail();
					}

					@Override
					public void onSuccess(
							WebResponse<List<ExchangeRecord>> response) {
						super.onSuccess(response);
						List<ExchangeRecord> exchangeRecordList = response
								.getResultObj();
						if (EmptyUtil.notEmpty(exchangeRecordList)) {
							if (rlv_integration_record.isRefreshing()) {
								rlv_integration_record.completeRefresh();
								exchangeRecordsAdapter.clear();
							} else {
								rlv_integration_record.completeLoad();
							}
							exchangeRecordsAdapter.add(exchangeRecordList);
							if (exchangeRecordList.size() < 20) {
								rlv_integration_record.showNoMore();
							} else {
								rlv_integration_record.prepareLoad();
							}
						} else {
							if (rlv_integration_record.isRefreshing())
								rlv_integration_record.completeRefresh();
							rlv_integration_record.showNoMore();
						}
					}
				});
	}

}
