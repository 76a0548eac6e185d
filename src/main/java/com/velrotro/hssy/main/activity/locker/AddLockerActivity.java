/*
 * Binds a lock to the user from a typed code. The manual-entry button opens ManualEnterDialog, and
 * its onOk(String) hands the code to bindLocker. bindLocker derives the MAC and sends both with
 * the stored user id. Success shows a toast and closes the screen, while errors keep it open with
 * a tip.
 */
package com.velrotro.hssy.main.activity.locker;

import android.view.View;

import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.util.LockerCodeToMacUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 添加新锁: the code entered in ManualEnterDialog binds that lock (with the MAC its code names) to
 * the user; the lock list shows it on return.
 */
public class AddLockerActivity extends BaseActivity {

	private LoadingDialog loadingDialog;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_add_locker);
		setTitle(R.string.add_new_locker);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.btn_manual_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each tap builds a new dialog and listener, and the code is passed straight through
		// without local checks.
		if (v.getId() == R.id.btn_manual_enter) {
			ManualEnterDialog dialog = new ManualEnterDialog(self);
			dialog.setOnOkListener(new OnOkListener() {
				@Override
				public void onOk(String code) {
					bindLocker(code);
				}

				@Override
				public void onOk() {
				}
			});
			dialog.show();
		}
	}

	private void bindLocker(String code) {
		// Here a missing user id defaults to an empty string, not null as on some other screens.
		String userId = new SPFile(self, "config").getString("user_id", "");
		// a code shorter than its two-letter prefix names no MAC; the server refuses it as unknown
		String mac = code.length() > 2 ? LockerCodeToMacUtil.lockerCode2Mac(code) : "";
		// Example: "AB" (length 2) sends an empty MAC, while any longer code goes through
		// LockerCodeToMacUtil.
		WebAPIManager.getInstance().bindLocker(userId, code, mac, new WebResponseHandler<Lock>() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog = new LoadingDialog(self, R.string.waiting);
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
			public void onFailure(WebResponse<Lock> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Lock> response) {
				super.onSuccess(response);
				ToastUtil.show(self, R.string.locker_bind_succeed);
				// finish sets no result, so a caller waiting in onActivityResult sees
				// RESULT_CANCELED.
				finish();
			}
		});
	}
}
