/*
 * Guides a user returning the key for one car order. The order id comes from the launching intent
 * and the user id from the "config" preferences. The drive record for that order is loaded to fill
 * in the serial number and the car-number prompt, while a return animation loops. Tapping open-box
 * needs the stored login flag; it then requests the car's key, first loading the drive record if
 * it has not arrived yet. A returned key opens KeyInfoActivity flagged as a return and closes this
 * screen, while the confirm button just closes it. Both requests share one loading-dialog field,
 * and initEvent relies on the views found in initUI.
 */
package com.velrotro.car2share.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.car2share.bean.DriveInfo;
import com.velrotro.car2share.bean.Key;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class ReturnKeyActivity extends BaseActivity {

	/**
	 * Read from the "car_order_id" extra and sent as is to getDriveInfo; it is null when the extra
	 * is absent.
	 */
	private String carOrderId;

	private TextView tv_serial_no;// 流水号
	private TextView tv_return_back_key;// 请放回钥匙
	private ImageView iv_return_key_way;// 钥匙放置方式
	private Button btn_sure_had_return;// 确认已放回
	private Button btn_open_box;// 打开钥匙盒
	/**
	 * Set by a successful getDriveInfo response and null until then; while it is null, an open-box
	 * tap loads it before the key is requested.
	 */
	private DriveInfo driveInfo;
	private SPFile sp;// 配置文件
	/**
	 * Null when no user id has been stored; re-read on each open-box tap, so a login made after
	 * this screen opened is picked up.
	 */
	private String userId;
	/**
	 * Each request's onStart dismisses any dialog still showing before creating its own, so this
	 * field refers to at most one live dialog.
	 */
	private LoadingDialog loadingDialog;// 数据加载弹窗

	@Override
	protected void initData() {
		super.initData();
		carOrderId = getIntent().getStringExtra("car_order_id");
		sp = new SPFile(this, "config");
		userId = sp.getString("user_id", null);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_return_key);

		setTitle(R.string.return_key);

		tv_serial_no = (TextView) findViewById(R.id.tv_serial_no);
		tv_return_back_key = (TextView) findViewById(R.id.tv_return_back_key);
		iv_return_key_way = (ImageView) findViewById(R.id.iv_return_key_way);
		btn_sure_had_return = (Button) findViewById(R.id.btn_sure_had_return);
		btn_open_box = (Button) findViewById(R.id.btn_open_box);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		btn_sure_had_return.setOnClickListener(this);
		btn_open_box.setOnClickListener(this);

		// Passing false only fills in the text, so opening the screen never requests a key by
		// itself.
		getDriveInfo(false);
		
		// The cast below requires this resource to be an animation drawable; setOneShot(false)
		// makes it loop, and stopping a running one before start restarts it from its first frame.
		iv_return_key_way.setBackgroundResource(R.drawable.animation_return_key);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_return_key_way.getBackground();
		animationDrawable.setOneShot(false);
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		animationDrawable.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_sure_had_return:
			finish();
			break;
		case R.id.btn_open_box:
			// A logged-out user is only sent to LoginActivity, and the tap has to be repeated
			// after logging in.
			if(isLogin()){
				userId = sp.getString("user_id", null);
				if(driveInfo != null){
					getCarKey();
				}else{
					// Passing true makes a successful response go straight on to getCarKey instead
					// of updating the text.
					getDriveInfo(true);
				}
			}else{
				Intent login_intent = new Intent(this.self, LoginActivity.class);
				startActivity(login_intent);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Loads the drive record for carOrderId. With a non-null result, isGetCarKey chooses the
	 * follow-up: true requests the key, false fills in the prompt and serial number. A null result
	 * object does nothing and leaves driveInfo null.
	 */
	private void getDriveInfo(final boolean isGetCarKey) {
		WebAPIManager.getInstance().getDriveInfo(carOrderId, new WebResponseHandler<DriveInfo>() {

			@Override
			public void onStart() {
				super.onStart();
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(self, R.string.loading);
				loadingDialog.showDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loadingDialog != null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<DriveInfo> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<DriveInfo> response) {
				super.onSuccess(response);
				// Stored before branching because getCarKey reads the car id and end time from
				// this field.
				driveInfo = response.getResultObj();
				if(driveInfo != null){
					if(isGetCarKey){
						getCarKey();
					}else{
						// The string resource is a format with one placeholder that takes the car
						// number, and the result is parsed as HTML so markup in it is shown
						// styled.
						tv_return_back_key.setText(Html.fromHtml(String.format(getString(R.string.sure_return_key), driveInfo.getCarNo())));
						tv_serial_no.setText(driveInfo.getId());
					}
				}
			}
		});
	}
	
	/**
	 * Both callers reach this only with driveInfo non-null. When the drive has no end time, the
	 * current time is sent instead, so an unfinished drive is stamped with the moment of the tap.
	 */
	private void getCarKey() {
		WebAPIManager.getInstance().getCarKey(driveInfo.getCarId(), userId, driveInfo.getEndTime() == null ? System.currentTimeMillis() : driveInfo.getEndTime(), 1,
				new WebResponseHandler<Key>() {

					@Override
					public void onStart() {
						super.onStart();
						// Disabled while the request runs so that repeat taps cannot start a
						// second one; onFinish enables it again.
						btn_open_box.setEnabled(false);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self, R.string.loading);
						loadingDialog.showDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						btn_open_box.setEnabled(true);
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
					public void onFailure(WebResponse<Key> response) {
						super.onFailure(response);
						TipsUtil.showTips(self, response, true);
					}

					@Override
					public void onSuccess(WebResponse<Key> response) {
						super.onSuccess(response);
						Key key = response.getResultObj();
						if (key != null) {
							Intent intent = new Intent(self, KeyInfoActivity.class);
							intent.putExtra("car_key", key);
							intent.putExtra("return_key", true);
							startActivityForResult(intent, 0);
							// This screen closes as soon as the key screen is launched.
							finish();
						}
					}
				});
	}
	
	/**
	 * Creates the preferences file if initData has not set it yet; it reports false when the flag
	 * was never stored.
	 */
	private boolean isLogin(){
		if(sp == null) sp = new SPFile(this, "config");
		return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from a launched screen closes this one, whatever the request code.
		if(resultCode == RESULT_OK){
			finish();
		}
	}

}
