/*
 * Shows the user's smart locks, switching between an empty-state panel and the list. On each
 * resume it rereads the user id from the "config" preferences and, if the user is logged in,
 * fetches the lock list and replaces the adapter's contents with it. An error, a failure or an
 * empty result falls back to the empty view. Tapping a row opens the lock's settings with the Lock
 * as the "locker" extra. When the adapter reports it has been emptied, the screen returns to the
 * empty view. The adapter is released on the left button and in onDestroy.
 */
package com.velrotro.hssy.main.activity.locker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.listener.OnItemsClearListener;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.main.activity.InstallPileActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 智能锁管理
 **/

public class LockerManageActivity extends BaseActivity {

	private Button btn_add_new_locker;
	private ListView lv_locker_list;
	private LockerManageAdapter lockerManageAdapter;
	private SharedPreferences sp;
	private String user_id;
	private LoadingDialog loadingDialog = null;
	private LinearLayout ll_not_locker;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onLeftBtn(View v) {
		finish();
		if (lockerManageAdapter != null) {
			lockerManageAdapter.release();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		super.initData();

		sp = getSharedPreferences("config", MODE_PRIVATE);
		user_id = sp.getString("user_id", "");

		// The adapter must exist before initUI attaches it to the list and before initEvent
		// registers listeners on it.
		lockerManageAdapter = new LockerManageAdapter(this);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_locker_manage);

		setTitle(R.string.locker_manager);

		ll_not_locker = (LinearLayout) findViewById(R.id.ll_not_locker);
		lv_locker_list = (ListView) findViewById(R.id.lv_locker_list);
		btn_add_new_locker = (Button) findViewById(R.id.btn_add_new_locker);
		btn_add_new_locker.setOnClickListener(this);

		lv_locker_list.setAdapter(lockerManageAdapter);

		findViewById(R.id.btn_install_locker).setOnClickListener(this);

		// The screen starts empty until a fetch returns locks.
		noneLockerUi();
	}

	private void noneLockerUi() {
		ll_not_locker.setVisibility(View.VISIBLE);
		lv_locker_list.setVisibility(View.GONE);
		// The add button's label changes with the state: one string when there are no locks,
		// another when the list is shown.
		btn_add_new_locker.setText(R.string.bind_my_locker);
	}

	private void haveLockerUi() {
		ll_not_locker.setVisibility(View.GONE);
		lv_locker_list.setVisibility(View.VISIBLE);
		btn_add_new_locker.setText(R.string.add_new_locker);
	}

	/**
	 * @return 是否登录
	 */
	private boolean isLogin() {
		// If the key is missing, the user counts as logged out.
		return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_add_new_locker: {
				// Adding a lock opens its screen without checking login, unlike the install
				// button.
				intent = new Intent(self, AddLockerActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.btn_install_locker: { /// 安装智能锁，未登录时先去登录
				if (isLogin()) {
					intent = new Intent(self, InstallPileActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(self, LoginActivity.class);
					startActivity(intent);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

		lv_locker_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The "locker" key matches what the lock screens read with getSerializableExtra.
				startActivity(new Intent(self, LockerSettingActivity.class).putExtra("locker", lockerManageAdapter.get(i)));
			}
		});

		lockerManageAdapter.setOnItemsClearListener(new OnItemsClearListener() {
			@Override
			public void onItemClear() {
				/// 列表清空后显示无锁界面
				noneLockerUi();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The preferences are reloaded here in case onResume runs before initData set sp.
		if (sp == null) {
			sp = getSharedPreferences("config", MODE_PRIVATE);
		}
		user_id = sp.getString("user_id", "");

		// When the user is logged out, nothing is fetched and the list keeps what it showed
		// before.
		if (isLogin()) {
			getOwerLockers();
		}

		/// 更新用户信息
		if (lockerManageAdapter != null) {
			lockerManageAdapter.updateUserInfo();
		}
	}

	/**
	 * 获取智能锁列表
	 */
	private void getOwerLockers() {
		WebAPIManager.getInstance().getLockerList(user_id, 0, 200, new WebResponseHandler<List<Lock>>() {
			@Override
			public void onStart() {
				super.onStart();
				// Any dialog left from an earlier request is dismissed first, so a repeat refresh
				// does not leave one behind.
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				loadingDialog = new LoadingDialog(self, R.string.loading);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
				// The old rows stay in the adapter here; only the list view is hidden.
				noneLockerUi();
			}

			@Override
			public void onFailure(WebResponse<List<Lock>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
				noneLockerUi();
			}

			@Override
			public void onSuccess(WebResponse<List<Lock>> response) {
				super.onSuccess(response);
				List<Lock> lockList = response.getResultObj();
				// The adapter is cleared before the check, so old rows never mix with new ones,
				// and an empty result leaves it empty.
				lockerManageAdapter.clear();
				if (EmptyUtil.notEmpty(lockList)) {
					haveLockerUi();
					lockerManageAdapter.add(lockList);
				} else {
					noneLockerUi();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The loading dialog is closed here whatever the outcome, since onFinish follows
				// success, failure and error alike.
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The adapter is released here as well, which covers leaving by back or by the system, not
		// only by the left button.
		if (lockerManageAdapter != null) {
			lockerManageAdapter.release();
		}
	}
}
