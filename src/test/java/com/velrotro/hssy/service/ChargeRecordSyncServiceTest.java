/*
 * Checks that ChargeRecordSyncService started in mode 1 with a pileId uploads only that pile's
 * cached charge records. Two records for PILEA and PILEB are put in the cache, and the service is
 * created and started with the intent. The test then expects PILEA in the synced record table and
 * PILEB still in the cache. It also reads the server's upload log file to see that only PILEA's
 * data was sent.
 */
package com.velrotro.hssy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.ChargeRecordCache;
import com.velrotro.hssy.web.WebAPIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordSyncServiceTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Just after a Bluetooth connection (mode 1) only the records of that pile are uploaded; they move
	 * from the cache to the synced records, and the other pile's record waits in the cache.
	 */
	@Test
	public void uploadsTheStoredRecordsOfThePile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The service needs a user id in the config file and an access token for its upload.
		new SPFile(app, "config").put("user_id", "U1");
		WebAPIManager.getInstance().setAccessToken("tk-U1");
		DbHelper db = DbHelper.getInstance(app);
		db.getChargeRecordCacheDao().insert(cached("PILEA", 6.5f));
		db.getChargeRecordCacheDao().insert(cached("PILEB", 2f));

		Intent intent = new Intent(app, ChargeRecordSyncService.class).putExtra("pileId", "PILEA").putExtra("mode", 1);
		// create() then startCommand(flags 0, startId 1) passes the intent to onStartCommand just
		// as a real start would.
		Robolectric.buildService(ChargeRecordSyncService.class, intent).create().startCommand(0, 1);

		assertTrue(ServerRule.await(() -> db.getChargeRecordDao().loadAll().size() == 1));
		assertEquals("PILEA", db.getChargeRecordDao().loadAll().get(0).getPileId());
		assertEquals(1, db.getChargeRecordCacheDao().loadAll().size());
		assertEquals("PILEB", db.getChargeRecordCacheDao().loadAll().get(0).getPileId());
		// The server keeps the uploads it received in this file, so its contents show what was
		// actually sent.
		String uploads = new String(Files.readAllBytes(new File(server.data(), "uploadChargeRecords.json").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(uploads, uploads.contains("PILEA") && uploads.contains("6.5"));
		// PILEB must not appear at all, not just stay in the cache.
		assertFalse(uploads.contains("PILEB"));
	}

	/**
	 * Records differ only in pile and energy; each spans one hour, from 1500000000000 to
	 * 1500003600000 ms (3,600,000 ms apart).
	 */
	private static ChargeRecordCache cached(String pileId, float kWh) {
		ChargeRecordCache record = new ChargeRecordCache();
		record.setPileId(pileId);
		record.setUserId("U1");
		record.setStartTime(1500000000000L);
		record.setEndTime(1500003600000L);
		record.setChargeEnergy(kWh);
		return record;
	}
}
