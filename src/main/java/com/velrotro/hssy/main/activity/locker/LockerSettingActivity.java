/*
 * Settings screen for one lock passed as the "locker" extra, with rows that open its info, the
 * price editor, its pile link and an unbind action. onResume fetches the lock from the server each
 * time, replaces the field with the result, and refreshes the price and pile text. Unbinding asks
 * for confirmation through a dialog first, then calls the server and closes the screen on success.
 */
package com.velrotro.hssy.main.activity.locker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.ThirdAccountDialog;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class LockerSettingActivity extends BaseActivity {

    private TextView tv_park_price, tv_associated_pile;

    /**
     * Starts as the extra and is replaced by each getLockerInfo result; the clicks pass whichever
     * version is current.
     */
    private Lock lock;

    private String userId;
    
    @Override
    protected void initData() {
        super.initData();

        lock = (Lock) getIntent().getSerializableExtra("locker");
        // Read once here, while LockerParkingFeeActivity re-reads it on each resume.
        userId = new SPFile(self, "config").getString("user_id", "");
    }

    @Override
    protected void initUI() {
        super.initUI();

        setContentView(R.layout.activitylocker_setting);
        tv_park_price = (TextView) findViewById(R.id.tv_park_price);
        tv_associated_pile = (TextView) findViewById(R.id.tv_associated_pile);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        findViewById(R.id.ll_locker_info).setOnClickListener(this);
        findViewById(R.id.ll_park_price).setOnClickListener(this);
        findViewById(R.id.ll_associated_pile).setOnClickListener(this);
        findViewById(R.id.ll_unbind).setOnClickListener(this);
    }

    
    @Override
    public void onClick(View v) {
        super.onClick(v);

        Intent intent;
        switch (v.getId()) {

            case R.id.ll_locker_info:
                intent = new Intent(self, LockerInfoActivity.class);
                intent.putExtra("locker", lock);
                startActivity(intent);
                break;

            case R.id.ll_park_price:
                // No extras are passed, while the fee screen sends the current value and a type.
                intent = new Intent(self, EditPriceActivity.class);
                startActivity(intent);
                break;

            // Opens the same info screen, with the same extra, as the info row.
            case R.id.ll_associated_pile:
                intent = new Intent(self, LockerInfoActivity.class);
                intent.putExtra("locker", lock);
                startActivity(intent);
                break;

            case R.id.ll_unbind:
                showUnbindDialog();
                break;

        }
    }

    private void showUnbindDialog() {
        ThirdAccountDialog dialog = new ThirdAccountDialog(self, "");
        dialog.setContent(R.string.unbind_locker_tips);
        dialog.setOkString(R.string.message_confirm_tip);
        // Only onOk(String) leads to the server call; the text and button label are set before
        // show.
        dialog.setOnOkListener(new OnOkListener() {
			
			@Override
			public void onOk(String content) {
				unbindLocker();
			}
			
			@Override
			public void onOk() {
				
			}
		});
        dialog.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLockerInfo();
    }


    /**
     * Reads the lock from the server again, so the price and pile edited elsewhere show here.
     */
    private void getLockerInfo() {
        // lock must be non-null here because its id is read, so the "locker" extra is required.
        WebAPIManager.getInstance().getLockInfo(userId, null, lock.getId(), new WebResponseHandler<Lock>(self) {
            @Override
            public void onSuccess(WebResponse<Lock> response) {
                super.onSuccess(response);
                // The server copy replaces lock; the next lines assume a non-null result.
                lock = response.getResultObj();
                tv_park_price.setText(CalculateUtil.formatDefaultNumber(lock.getPrice()) + getString(R.string.yuan_per_hour));
                tv_associated_pile.setText(lock.getPileId());
            }
        });
    }

    /**
     * Unbinds the lock as the lock list's row does; on success the screen closes and the list,
     * loaded again on its resume, no longer shows the lock.
     */
    private void unbindLocker() {
        // Unlike the adapter's unbind, no loading dialog is kept here; errors and failures only
        // show tips.
        WebAPIManager.getInstance().unbindLocker(userId, lock.getId(), new WebResponseHandler<Object>(self) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                TipsUtil.showTips(self, e);
            }

            @Override
            public void onFailure(WebResponse<Object> webResponse) {
                super.onFailure(webResponse);
                TipsUtil.showTips(self, webResponse, true);
            }

            @Override
            public void onSuccess(WebResponse<Object> webResponse) {
                super.onSuccess(webResponse);
                finish();
            }
        });
    }

}
