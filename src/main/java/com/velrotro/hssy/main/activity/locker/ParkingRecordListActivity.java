/*
 * Lists one lock's parking records. initData reads the lock id and builds the adapter, then initUI
 * attaches the adapter with an empty view and starts the single request. A successful reply
 * replaces the adapter contents; a failure shows a tip and leaves the list empty, so the empty
 * text appears.
 */
package com.velrotro.hssy.main.activity.locker;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ParkingRecord;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车记录 of the lock in the "lockerId" extra, from the server, in a ParkingRecordAdapter list
 * (its rows change a record's fee); the empty text shows when the lock has none.
 */
public class ParkingRecordListActivity extends BaseActivity {

	private ParkingRecordAdapter adapter;
	private String lockerId;
	private LoadingDialog loadingDialog;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void initData() {
		super.initData();
		lockerId = getIntent().getStringExtra("lockerId");
		// The adapter must exist before initUI, which attaches it to the list and starts loading.
		adapter = new ParkingRecordAdapter(handler, this, new ArrayList<ParkingRecord>());
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_parking_records);
		setTitle(R.string.parking_record);
		ListView lv_record = (ListView) findViewById(R.id.lv_record);
		// The empty view shows whenever the adapter has no rows, including while loading and after
		// a failed request.
		lv_record.setEmptyView(findViewById(R.id.tv_empty));
		lv_record.setAdapter(adapter);
		getParkingRecords();
	}

	private void getParkingRecords() {
		String userId = new SPFile(self, "config").getString("user_id", "");
		// Only this one page (start 0, size 200) is requested; no further paging follows.
		WebAPIManager.getInstance().getParkingRecordList(userId, lockerId, 0, 200, new WebResponseHandler<List<ParkingRecord>>() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = new LoadingDialog(self, R.string.loading);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<List<ParkingRecord>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<List<ParkingRecord>> response) {
				super.onSuccess(response);
				// Clearing first keeps rows from an earlier load from doubling up if the list is
				// fetched again.
				adapter.clear();
				adapter.add(response.getResultObj());
			}
		});
	}
}
