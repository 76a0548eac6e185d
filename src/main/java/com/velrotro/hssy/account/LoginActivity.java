/*
 * Logs a user in with a phone number and an SMS code. Both buttons go through onClick, which
 * checks that the phone has 11 characters before calling the server; login also needs a typed
 * code. A successful code request starts a 60-second countdown that disables the code button. A
 * successful login stores the login flag and user id in the config preferences, saves the user in
 * the database, hands the token to WebAPIManager and closes the screen. onDestroy cancels the
 * countdown so its ticks stop writing to the button.
 */
package com.velrotro.hssy.account;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 登录: 手机号 + 短信验证码
 */
public class LoginActivity extends BaseActivity {

	private EditText et_phone;
	private EditText et_code;
	private Button btn_get_code;
	private Button btn_login;
	private SPFile sp;
	private LoadingDialog loadingDialog;
	private TimeCount timeCount;

	@Override
	protected void initData() {
		super.initData();
		// The config preferences file that the login flag and user id are written to on success.
		sp = new SPFile(this, "config");
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.login_layout);
		setTitle(R.string.login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		btn_get_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The phone is read and trimmed for every click. A title bar click also reads it but
		// matches neither branch below.
		String phone = et_phone.getText().toString().trim();
		if (v.getId() == R.id.btn_get_code) {
			// Only the length is checked here, so any 11 characters pass.
			if (phone.length() != 11) {
				ToastUtil.show(self, R.string.input_right_phone);
			} else {
				getVerifyCode(phone);
			}
		} else if (v.getId() == R.id.btn_login) {
			String code = et_code.getText().toString().trim();
			if (phone.length() != 11) {
				ToastUtil.show(self, R.string.input_right_phone);
			} else if (code.isEmpty()) {
				ToastUtil.show(self, R.string.input_verify_code);
			} else {
				login(phone, code);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 获取短信验证码
	 */
	private void getVerifyCode(String phone) {
		WebAPIManager.getInstance().getVerifyCode(phone, 1, new WebResponseHandler<Object>(self) {
			@Override
			public void onError(Throwable th) {
				super.onError(th);
				TipsUtil.showTips(self, th);
			}

			@Override
			public void onFailure(WebResponse<Object> webResponse) {
				super.onFailure(webResponse);
				TipsUtil.showTips(self, webResponse);
			}

			@Override
			public void onSuccess(WebResponse<Object> webResponse) {
				super.onSuccess(webResponse);
				// A previous countdown is cancelled first so two timers don't both write to the
				// button.
				if (timeCount != null) {
					timeCount.cancel();
				}
				// 60000 ms, ticking every 1000 ms. The button is disabled and counts down in
				// seconds until onFinish restores it.
				timeCount = new TimeCount(60000, 1000);
				timeCount.start();
			}
		});
	}

	private void login(String phone, String code) {
		WebAPIManager.getInstance().login(phone, code, new WebResponseHandler<User>(self) {
			@Override
			public void onStart() {
				super.onStart();
				// A dialog left from an earlier login attempt is dismissed before the new one is
				// shown.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(self, R.string.logining);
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
			public void onError(Throwable th) {
				super.onError(th);
				TipsUtil.showTips(self, th);
			}

			@Override
			public void onFailure(WebResponse<User> webResponse) {
				super.onFailure(webResponse);
				TipsUtil.showTips(self, webResponse);
			}

			@Override
			public void onSuccess(WebResponse<User> webResponse) {
				super.onSuccess(webResponse);
				User user = webResponse.getResultObj();
				// A success without a user object leaves the screen open and stores nothing.
				if (user == null) {
					return;
				}
				// The flag, user id, database row and token are all set before finish(), so they
				// are in place when this screen closes.
				sp.put(KEY.CONFIG.IS_LOGIN, true);
				sp.put("user_id", user.getUserid());
				DbHelper.getInstance(self).getUserDao().insertOrReplace(user);
				WebAPIManager.getInstance().setAccessToken(user.getToken());
				finish();
			}
		});
	}

	/**
	 * 验证码倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_get_code.setText(R.string.get_verify_code);
			btn_get_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_code.setEnabled(false);
			// Integer division drops the remainder, so 42500 ms left reads 42s.
			btn_get_code.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
