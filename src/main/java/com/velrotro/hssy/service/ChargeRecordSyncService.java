/*
 * Uploads cached charge records read from Bluetooth piles. Once the server accepts them, it copies
 * them into the ChargeRecord table and deletes them from the cache. Each start picks its rows,
 * uploads them in one call and stops itself for that start when the call finishes.
 */
package com.velrotro.hssy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.dao.ChargeRecordCacheDao;
import com.velrotro.hssy.db.pojo.ChargeRecord;
import com.velrotro.hssy.db.pojo.ChargeRecordCache;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;

import java.util.List;

/**
 * 充电记录同步服务：把从蓝牙桩读到、尚未同步的充电记录（ChargeRecordCache）上传服务器，成功后转存为已同步的
 * ChargeRecord。mode 1：刚连上蓝牙桩，只同步 pileId 这根桩的记录；mode 2：应用回到前台，同步全部记录。
 */
public class ChargeRecordSyncService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String userId = new SPFile(this, "config").getString("user_id", "");
		String pileId = intent == null ? null : intent.getStringExtra("pileId");
		// A null intent means mode 2, and mode 1 without a pile id also falls back to all rows.
		int mode = intent == null ? 2 : intent.getIntExtra("mode", 2);
		final ChargeRecordCacheDao cacheDao = DbHelper.getInstance(this).getChargeRecordCacheDao();
		final List<ChargeRecordCache> records;
		if (mode == 1 && !EmptyUtil.isEmpty(pileId)) {
			records = cacheDao.queryBuilder().where(ChargeRecordCacheDao.Properties.PileId.eq(pileId)).list();
		} else {
			records = cacheDao.loadAll();
		}
		// With nothing to send or no saved user, this start ends at once.
		if (records.isEmpty() || EmptyUtil.isEmpty(userId)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		WebAPIManager.getInstance().uploadChargeRecords(userId, records, new WebResponseHandler<Object>() {
			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);
				for (ChargeRecordCache c : records) {
					// The cache rows are copied with a null id into the table that
					// ChargingFragment's recordListener checks to skip known records.
					DbHelper.getInstance(ChargeRecordSyncService.this).getChargeRecordDao().insertOrReplace(
							new ChargeRecord(null, c.getPileId(), c.getUserId(), c.getStartTime(), c.getEndTime(), c.getChargeEnergy()));
				}
				// Rows leave the cache only after a successful upload, so after a failure they
				// stay for the next start.
				cacheDao.deleteInTx(records);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// stopSelf(startId) stops the service only if no later start has arrived, so an
				// upload still running for another start is not cut off.
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
