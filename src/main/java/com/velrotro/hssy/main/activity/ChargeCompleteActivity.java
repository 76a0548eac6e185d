package com.velrotro.hssy.main.activity;

import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.dao.ChargeRecordCacheDao;
import com.velrotro.hssy.db.dao.ChargeRecordDao;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.ChargeRecord;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.engine.CmdManager;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.cotroller.PileChargeCtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 充电完成: the finished session's order ("orderId"; "pileId" holds the pile code, "isOwner" and
 * "ISGPRS" tell who charged and how), shown as the order detail does: energy, fee and time. A
 * Bluetooth charge (BTPileCtrl passes no extras) shows the order of the key in use with its pile's code,
 * and the charge that just ended (the newest of the pile's records: those the app keeps, or those the
 * pile sends when they are read after the stop), its fee at the pile's price.
 */
public class ChargeCompleteActivity extends MyOrderDetailActivity {

	/** The order of a Bluetooth charge's key, and its pile as stored (null when not known). */
	private ChargeOrder bleOrder;
	private Pile pile;
	private final CmdManager.OnCmdListener recordListener = new CmdManager.OnCmdListener() {
		@Override
		protected void onAcqChargeRecords(List<ChargeRecord> records) {
			showLastCharge(records);
		}
	};

	public ChargeCompleteActivity() {
		super(R.layout.activity_complete, R.string.charge_finished);
	}

	@Override
	protected void initData() {
		if (!getIntent().getBooleanExtra("ISGPRS", false) && getIntent().getStringExtra("orderId") == null) {
			bleOrder = PileChargeCtr.getBleOrder(this);
			if (bleOrder != null) {
				pile = DbHelper.getInstance(this).getPileDao().load(bleOrder.getPileId());
				getIntent().putExtra("orderId", bleOrder.getOrderId()).putExtra("pileId", pile == null ? null : pile.getPileCode());
			}
		}
		super.initData();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		if (bleOrder != null) {
			DbHelper db = DbHelper.getInstance(this);
			List<ChargeRecord> records = new ArrayList<ChargeRecord>(db.getChargeRecordDao().queryBuilder()
					.where(ChargeRecordDao.Properties.PileId.eq(bleOrder.getPileId())).list());
			records.addAll(db.getChargeRecordCacheDao().queryBuilder()
					.where(ChargeRecordCacheDao.Properties.PileId.eq(bleOrder.getPileId())).list());
			showLastCharge(records);
			CmdManager.getInstance().addOnCmdListener(recordListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CmdManager.getInstance().removeOnCmdListener(recordListener);
	}

	private void showLastCharge(List<ChargeRecord> records) {
		ChargeRecord last = null;
		for (ChargeRecord r : records) {
			last = last == null || r.getEndTime() > last.getEndTime() ? r : last;
		}
		if (last != null) {
			ChargeOrder charge = new ChargeOrder();
			charge.setChargeStartTime(last.getStartTime());
			charge.setChargeEndTime(last.getEndTime());
			charge.setChargeEnergy(last.getChargeEnergy());
			if (pile != null && pile.getPrice() != null) {
				charge.setChargePrice(last.getChargeEnergy() * pile.getPrice());
			}
			showOrder(charge);
		}
	}
}
