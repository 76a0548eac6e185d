/*
 * Plays a live camera stream for a fixed time and then closes itself. onCreate takes the camera
 * info parcel from the intent, gets a player for its camera id from the SDK manager and starts
 * live play; player events then arrive as messages on mHandler. Once play succeeds a ten-second
 * timer posts a message that stops play and shows an end dialog, and a further two-second timer
 * posts the message that dismisses it and finishes, so the screen closes about 12 seconds after
 * play starts. The surface callbacks hand the current holder to the player, and onDestroy cancels
 * both timers and releases the player.
 */
package com.velrotro.hssy.ez_camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.easy.util.ToastUtil;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.dialog.ChargeCompleteDialog;
import com.velrotro.hssy.util.EZOpenSDKManager;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssychargingpole.R;

import java.util.Timer;
import java.util.TimerTask;

public class EZCheckVedioActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback {

	private SurfaceView mRealPlaySv = null;
	private SurfaceHolder mRealPlaySh = null;
	private static final int MSG_SHOW_BACK_BUTTON = 1005;
	private static final int MSG_FINISH_ACTIVITY = 1006;
	EZCameraInfo cameraInfo;
	EZPlayer mEZPlayer;
	private TextView tv_loading;
	private TextView tv_back;
	private Timer timer;
	private Timer dialogTimer;
	private ChargeCompleteDialog dialog;

	// 播放器消息码
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					//设备信息获取成功
					LogUtils.e("jason", "MSG_GET_CAMERA_INFO_SUCCESS");
					break;
				case 125:
					LogUtils.e("jason", "MSG_REALPLAY_PLAY_START");
					break;
				case 102:
					LogUtils.e("jason", "MSG_REALPLAY_PLAY_SUCCESS");
					tv_loading.setVisibility(View.GONE);
					tv_back.setVisibility(View.INVISIBLE);
					startTimer();
					break;
				case 103:
					LogUtils.e("jason", "MSG_REALPLAY_PLAY_FAIL");
					tv_loading.setVisibility(View.GONE);
					break;
				case 126:
					LogUtils.e("jason", "MSG_REALPLAY_CONNECTION_START");
					break;
				case 111:
					LogUtils.e("jason", "MSG_REALPLAY_PASSWORD_ERROR");
					tv_loading.setVisibility(View.GONE);
					break;
				case MSG_SHOW_BACK_BUTTON://显示返回按钮
					LogUtils.e("jason", "pause");
					// Skips the stop and the dialog if the activity is already finishing, for
					// example after the back button was pressed.
					if (!isFinishing()) {
						tv_back.setVisibility(View.VISIBLE);
						mEZPlayer.stopRealPlay();
						startDialogTimer();
					}
					break;
				case MSG_FINISH_ACTIVITY://播放结束，finish页面
					if (!isFinishing()) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						finish();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Dismisses any dialog still showing before creating a new one so the field always refers to
	 * the visible dialog.
	 */
	private void startDialogTimer() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new ChargeCompleteDialog(this);
		dialog.setTvText("视频观看结束...");
		dialog.show();
		// Cancels a pending finish timer so only one finish message is scheduled.
		if (dialogTimer != null) {
			stopDialogTimer();
		}
		dialogTimer = new Timer();
		dialogTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
			}
		}, 2000);
	}

	private void stopDialogTimer() {
		if (dialogTimer != null) {
			dialogTimer.cancel();
		}
	}

	private void startTimer() {
		// Cancelling the old timer before replacing it keeps a repeated play-success message from
		// scheduling two stops.
		if (timer != null) {
			stopTimer();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_SHOW_BACK_BUTTON);
			}
		}, 10000);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_vedio);
		tv_back = (TextView) findViewById(R.id.tv_back);
		cameraInfo = getIntent().getParcelableExtra("camera_info");


		tv_loading = (TextView) findViewById(R.id.tv_loading);
		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		mRealPlaySv.getHolder().addCallback(this);

		if (cameraInfo != null) {
			mEZPlayer = EZOpenSDKManager.getInstance().getEZPlayer(this, cameraInfo.getCameraId());
		}
		if (mEZPlayer != null) {
			tv_loading.setVisibility(View.VISIBLE);
			mEZPlayer.setHandler(mHandler);
			// mRealPlaySh is still null at this point, since only surfaceCreated assigns it;
			// surfaceCreated then passes the real holder to the player.
			mEZPlayer.setSurfaceHold(mRealPlaySh);
			mEZPlayer.startRealPlay();
		} else {
			ToastUtil.show(self, "获取设备信息失败");
		}
		// The back button starts visible and is hidden once play succeeds or the video is tapped.
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		mRealPlaySv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.realplay_sv:
				// Tapping the video toggles the back button, with its selected state following its
				// visibility.
				if (tv_back.getVisibility() == View.VISIBLE) {
					tv_back.setSelected(false);
					tv_back.setVisibility(View.INVISIBLE);
				} else {
					tv_back.setSelected(true);
					tv_back.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tv_back:
				finish();
				break;
			default:
				break;
		}
	}


	private void showFinishDialog() {

		Timer finishTimer = new Timer();


	}


	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// mEZPlayer is null when no camera info or no player was obtained in onCreate.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(surfaceHolder);
		}
		mRealPlaySh = surfaceHolder;

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Clears the player's holder so it no longer refers to the destroyed surface.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}


	/**
	 * 设备信息获取成功
	 */
	private void handleGetCameraInfoSuccess() {
		LogUtils.e("jason", "handleGetCameraInfoSuccess");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling both timers keeps pending messages from reaching the handler after
		// destruction.
		stopTimer();
		stopDialogTimer();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
			mEZPlayer.release();
		}
	}
}
