/*
 * Loads one car order's drive details from the server and shows its serial number, plate and
 * return time. BaseActivity runs initEvent after initUI, so the text views exist before the
 * request starts. While the request runs, a loading dialog is shown. Error and failure show tips,
 * and success writes the result into the views.
 */
package com.velrotro.car2share.activity;

import android.view.View;
import android.widget.TextView;

import com.velrotro.car2share.bean.DriveInfo;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 行车信息：一个用车订单（extra "car_order_id"）的流水号、车牌号和还车时间
 */
public class DriveInfoActivity extends BaseActivity {

	/**
	 * Order id taken from the car_order_id extra. It is the only input of the request.
	 */
	private String carOrderId;
	private TextView tv_serial_no;
	private TextView tv_car_license;
	private TextView tv_return_time;
	private LoadingDialog loadingDialog;

	@Override
	protected void initData() {
		super.initData();
		carOrderId = getIntent().getStringExtra("car_order_id");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_drive_info);
		setTitle(R.string.drive_info);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		tv_serial_no = (TextView) findViewById(R.id.tv_serial_no);
		tv_car_license = (TextView) findViewById(R.id.tv_car_license);
		tv_return_time = (TextView) findViewById(R.id.tv_return_time);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		getDriveInfo();
	}

	private void getDriveInfo() {
		// carOrderId is passed unchanged, and it is null when the extra was absent.
		WebAPIManager.getInstance().getDriveInfo(carOrderId, new WebResponseHandler<DriveInfo>() {
			@Override
			public void onStart() {
				super.onStart();
				// A dialog still showing from an earlier request is dismissed first, so only one
				// dialog is on screen.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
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
			public void onFailure(WebResponse<DriveInfo> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<DriveInfo> response) {
				super.onSuccess(response);
				DriveInfo driveInfo = response.getResultObj();
				// A success without a result object leaves the views unchanged.
				if (driveInfo != null) {
					tv_serial_no.setText(driveInfo.getId());
					tv_car_license.setText(driveInfo.getCarNo());
					// A null end time shows as empty. Otherwise the time is formatted to the
					// minute with the yyyy-MM-dd HH:mm pattern.
					tv_return_time.setText(driveInfo.getEndTime() == null ? ""
							: TimeUtil.format(driveInfo.getEndTime(), "yyyy-MM-dd HH:mm"));
				}
			}
		});
	}
}
