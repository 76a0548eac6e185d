package com.velrotro.hssy.main.activity.locker;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ParkingRecord;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;

/**
 * 停车记录 of the lock in the "lockerId" extra, in a ParkingRecordAdapter list (the server offers
 * no call that lists them, so the list starts empty and shows its empty text).
 */
public class ParkingRecordListActivity extends BaseActivity {

	private ParkingRecordAdapter adapter;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void initData() {
		super.initData();
		adapter = new ParkingRecordAdapter(handler, this, new ArrayList<ParkingRecord>());
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_parking_records);
		setTitle(R.string.parking_record);
		ListView lv_record = (ListView) findViewById(R.id.lv_record);
		lv_record.setEmptyView(findViewById(R.id.tv_empty));
		lv_record.setAdapter(adapter);
	}
}
