/*
 * Each asynchronous step starts the next one from its callback. show fetches the pile's cameras.
 * onItemSelectedListener offers photo or video with both prices. pay either opens directly or
 * orders and pays through Alipay. open looks the device up by serial in the EZ SDK before starting
 * a viewer. One picker is made per show call and holds the activity, the user id and the list
 * dialog it later dismisses. Errors or failures at each network step show a tip or toast and end
 * the flow there.
 */
package com.velrotro.hssy.ez_camera;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.bean.CameraDevice;
import com.velrotro.hssy.bean.CameraPrice;
import com.velrotro.hssy.dialog.CameraListDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.listener.EZHandler;
import com.velrotro.hssy.listener.EZResponse;
import com.velrotro.hssy.util.CalculateUtil;
import com.velrotro.hssy.util.EZOpenSDKManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.List;

import cn.lanvovo.sdk.common.PayResult;

/**
 * 电桩的摄像头: 取电桩的摄像头列表, 在 CameraListDialog 中选一个, 再选拍照或视频。
 * 有收费的先下单 (addCameraOrder) 并经支付宝付款, 付款成功 (9000) 才打开 EZOCheckImageActivity (拍照)
 * 或 EZCheckVedioActivity (视频)。
 */
public class PileCameraPicker implements CameraListDialog.OnItemSelectedListener {

	/** addCameraOrder 的类型: 1 拍照, 2 视频 */
	private static final int TYPE_PHOTO = 1;
	private static final int TYPE_VIDEO = 2;

	private final Activity activity;
	private final String userId;
	private CameraListDialog dialog;

	/**
	 * Private, so instances come only from show, which sets the dialog before any selection can
	 * arrive.
	 */
	private PileCameraPicker(Activity activity, String userId) {
		this.activity = activity;
		this.userId = userId;
	}

	/** 取电桩的摄像头并列出 */
	public static void show(final Activity activity, String pileId, String userId) {
		final PileCameraPicker picker = new PileCameraPicker(activity, userId);
		WebAPIManager.getInstance().getPileCameraList(pileId, new WebResponseHandler<List<CameraDevice>>(activity) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(activity, e);
			}

			@Override
			public void onFailure(WebResponse<List<CameraDevice>> response) {
				super.onFailure(response);
				TipsUtil.showTips(activity, response);
			}

			@Override
			public void onSuccess(WebResponse<List<CameraDevice>> response) {
				super.onSuccess(response);
				List<CameraDevice> cameras = response.getResultObj();
				// A null or empty list shows a toast and no dialog, so no selection callback can
				// follow.
				if (cameras == null || cameras.isEmpty()) {
					ToastUtil.show(activity, "该电桩没有摄像头");
					return;
				}
				picker.dialog = new CameraListDialog(activity, cameras);
				picker.dialog.setOnItemSelectedListener(picker);
				picker.dialog.show();
			}
		});
	}

	@Override
	public void onItemSelectedListener(final CameraDevice device) {
		dialog.dismiss();
		CameraPrice price = device.getCameraPrice();
		// Missing price info counts as free for both kinds, and pay then opens without ordering.
		final float photoPrice = price == null ? 0 : price.getPhotoPrice();
		final float videoPrice = price == null ? 0 : price.getVideoPrice();
		final WaterBlueDialog choice = new WaterBlueDialog(activity);
		choice.setContent(device.getCameraName() + "\n拍照 ￥" + CalculateUtil.formatMoney(photoPrice) + "/张，视频 ￥"
				+ CalculateUtil.formatMoney(videoPrice) + "/分钟");
		choice.setLeftBtnText("拍照");
		choice.setRightBtnText("视频");
		choice.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choice.dismiss();
				pay(device, TYPE_PHOTO, photoPrice);
			}
		});
		choice.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choice.dismiss();
				pay(device, TYPE_VIDEO, videoPrice);
			}
		});
		choice.show();
	}

	/** 免费的直接打开; 收费的下单并付款 */
	private void pay(final CameraDevice device, final int type, float price) {
		// A zero or negative price skips ordering and payment entirely.
		if (price <= 0) {
			open(device, type);
			return;
		}
		// The string returned on success goes unchanged to PayTask.pay; the type sent is 1 for
		// photo and 2 for video.
		WebAPIManager.getInstance().addCameraOrder(userId, device.getCameraId(), type, new WebResponseHandler<String>(activity) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(activity, e);
			}

			@Override
			public void onFailure(WebResponse<String> response) {
				super.onFailure(response);
				TipsUtil.showTips(activity, response);
			}

			@Override
			public void onSuccess(WebResponse<String> response) {
				super.onSuccess(response);
				final String orderInfo = response.getResultObj();
				// 支付接口会阻塞, 在子线程调用
				new Thread(new Runnable() {
					@Override
					public void run() {
						// PayResult parses the string returned by pay to give resultStatus.
						final PayResult result = new PayResult(new PayTask(activity).pay(orderInfo, true));
						// Back to the UI thread because the toast and the activity start must run
						// there.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// resultStatus 为 "9000" 代表支付成功
								if ("9000".equals(result.getResultStatus())) {
									open(device, type);
								} else {
									ToastUtil.show(activity, "支付未完成");
								}
							}
						});
					}
				}).start();
			}
		});
	}

	private void open(CameraDevice device, final int type) {
		// The viewer receives the camera info fetched here, not the CameraDevice bean, as the
		// "camera_info" extra; on error only the message is toasted.
		EZOpenSDKManager.getInstance().getDeviceInfoBySerial(device.getDeviceSerial(), new EZHandler<EZCameraInfo>() {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				ToastUtil.show(activity, e.getMessage());
			}

			@Override
			public void onSuccess(EZResponse<EZCameraInfo> response) {
				super.onSuccess(response);
				// Any type other than photo opens the video viewer.
				Intent intent = new Intent(activity, type == TYPE_PHOTO ? EZOCheckImageActivity.class : EZCheckVedioActivity.class);
				intent.putExtra("camera_info", response.getResult());
				activity.startActivity(intent);
			}
		});
	}
}
