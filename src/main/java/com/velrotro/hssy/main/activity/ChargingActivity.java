/*
 * Hosts a ChargingFragment and starts it on one of two paths chosen by the launching Intent. The
 * pile code and device id come from the extras, and the title comes from "station_name". When
 * "has_locker" is set, the fragment starts checking pile status with the passed Lock and may show
 * the locker-down dialog; otherwise charging starts directly.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.main.fragment.ChargingFragment;
import com.velrotro.hssychargingpole.R;

/**
 * 充电状态页面
 */
public class ChargingActivity extends BaseActivity{
    ChargingFragment chargeFragment;
    private String pileCode;
    private String deviceId;

    @Override
    protected void initData() {
        super.initData();
        pileCode = getIntent().getStringExtra("pileCode");
        deviceId = getIntent().getStringExtra("device_id");
    }

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        chargeFragment = new ChargingFragment();
        // The commit runs asynchronously, and the fragment methods below are called only after a
        // 200 ms delay.
        getSupportFragmentManager().beginTransaction().add(R.id.fg_charge, chargeFragment).commitAllowingStateLoss();
        ((TextView) findViewById(R.id.tv_center)).setText(getIntent().getStringExtra("station_name"));
        final boolean hasLocker = getIntent().getBooleanExtra("has_locker", false);
        // Null when the extra is absent; it is passed to the fragment as is.
        final Lock lock = (Lock) getIntent().getSerializableExtra("locker");
        final boolean isShowDialog = getIntent().getBooleanExtra("is_show_dialog", false);
        if (hasLocker) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chargeFragment.initCheckPileStatusHandler(pileCode, deviceId, lock);
                    // The locker-down dialog appears only when the caller sets "is_show_dialog".
                    if (isShowDialog) {
                        chargeFragment.showLockerDownDialog(lock);
                    }

                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Path without a locker: charging starts straight away with the pile code and
                    // device id read in initData.
                    startCharge();
                }
            }, 200);

        }

    }

    private void startCharge() {
        chargeFragment.startCharge(pileCode, deviceId);

    }
}
