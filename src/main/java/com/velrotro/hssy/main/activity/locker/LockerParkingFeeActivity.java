/*
 * Edits one lock's parking price and time-to-pay value and sends both to the server. The Lock
 * arrives as the serializable "locker" extra, and initUI reads it, so initData must run first. The
 * two rows open EditPriceActivity for a result, and onActivityResult writes the returned numbers
 * into the text views. The save button submits when the user is logged in. The text views are the
 * only store of edited values, so both the editor launches and submit parse them back.
 */
package com.velrotro.hssy.main.activity.locker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * <P>
 * 地锁收费
 */
public class LockerParkingFeeActivity extends BaseActivity {
    /**
     * Values for the "type" extra: 0 goes with a "price" extra and 1 with a "time" extra.
     */
    public static final int TYPE_EDIT_PARKING_FEE = 0,
            TYPE_EDIT_PARKING_TIME = 1;
    
    /**
     * Request codes that onActivityResult uses to tell which row's edit came back.
     */
    private static final int EDIT_PRICE = 1000, EDIT_TIME = 1001;

    private TextView tv_price, tv_time;

    private Lock lock;
    
    private SPFile sp;
    
    private String userId;
    
    private LoadingDialog loadingDialog;
    
    @Override
    protected void initData() {
        super.initData();
        lock = (Lock) getIntent().getSerializableExtra("locker");
        sp = new SPFile(self, "config");
	    userId = sp.getString("user_id", "");
    }
    
    @Override
    protected void onResume() {
    	// Re-reads user_id on every resume, so a login made from the save button's LoginActivity
    	// is used by the next submit.
    	super.onResume();
    	if(sp == null) {
    		sp = new SPFile(self, "config");
    	}
    	userId = sp.getString("user_id", "");
    }
    
    /**
     * No null check: sp is set in initData, before any click can reach this.
     */
    private boolean isLogin() {
    	return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }

    @Override
    protected void initUI() {
        super.initUI();

        setContentView(R.layout.activity_locker_info);
        setTitle(R.string.parking_price_);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);

        if (lock != null) {
            // The price shown here is parsed later with Float.valueOf, so the formatted text must
            // be a plain parseable number.
            tv_price.setText(CalculateUtil.formatDefaultNumber(lock.getPrice().floatValue()));
            tv_time.setText(String.valueOf(lock.getTimeToPay()));
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        findViewById(R.id.ll_price).setOnClickListener(this);
        findViewById(R.id.ll_time).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_price:
                intent = new Intent(self, EditPriceActivity.class);
                // Starts the editor from the text shown, which may be an edit not yet saved.
                intent.putExtra("price", Float.valueOf(tv_price.getText().toString()));
                intent.putExtra("type", TYPE_EDIT_PARKING_FEE);
                startActivityForResult(intent, EDIT_PRICE);
                break;

            case R.id.ll_time:
                intent = new Intent(self, EditPriceActivity.class);
                intent.putExtra("time", Integer.valueOf(tv_time.getText().toString()));
                intent.putExtra("type", TYPE_EDIT_PARKING_TIME);
                startActivityForResult(intent, EDIT_TIME);
                break;

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_update:// 保存
            	if(isLogin()) {
            		submit();
            	}else {
            		intent = new Intent(self, LoginActivity.class);
                	startActivity(intent);
            	}
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case EDIT_PRICE:
                    // The float extra is widened to double for formatting; a missing "price" extra
                    // gives 0.
                    double price = data.getFloatExtra("price", 0f);
                    tv_price.setText(CalculateUtil.formatDefaultNumber(price));
                    break;

                case EDIT_TIME:
                    int time = data.getIntExtra("time", 0);
                    tv_time.setText(String.valueOf(time));
                    break;
            }
        }
    }

    private void submit() {
        // Both numbers come from the text views, not from lock, so unsaved edits are what gets
        // sent; text that does not parse throws NumberFormatException before any request starts.
        WebAPIManager.getInstance().setLockerPriceAndTimeToPay(
                userId, lock.getId(), Float.valueOf(tv_price.getText().toString()),
                Integer.valueOf(tv_time.getText().toString()),
                new WebResponseHandler<Object>() {

                @Override
                public void onStart() {
                    super.onStart();
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                    	loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(self, R.string.loading);
                    loadingDialog.showDialog();
                }
                
                @Override
                public void onFinish() {
                    super.onFinish();
                    if(loadingDialog != null && loadingDialog.isShowing()) {
                    	loadingDialog.dismiss();
                    }
                }
                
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
                    ToastUtil.show(self, R.string.update_succeed);
                    // The screen closes only on success; errors and failures leave it open with
                    // the edited values.
                    finish();
                }
        });
    }

}
