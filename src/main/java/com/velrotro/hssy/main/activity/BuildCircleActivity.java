/*
 * Create-circle screen built through the base activity's initUI and initEvent hooks. Submitting
 * needs a non-blank trimmed name, but the description may be empty. The request uses the user id
 * from the "config" preferences and shows a loading dialog from onStart to onFinish. Only success
 * sets RESULT_OK and finishes; errors and failures show tips and leave the form for another try.
 */
package com.velrotro.hssy.main.activity;

import android.view.View;
import android.widget.EditText;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 创建圈子：输入圈子名称和介绍，在服务器上创建（当前用户为圈主），成功后回到调用的页面（RESULT_OK）。
 */
public class BuildCircleActivity extends BaseActivity {

	private EditText et_title;
	private EditText et_content;
	private LoadingDialog loadingDialog;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_build_circle);
		setTitle(R.string.build_circle);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_commit) {
			String name = et_title.getText().toString().trim();
			if (EmptyUtil.isEmpty(name)) {
				ToastUtil.show(self, R.string.circle_name_empty);
				return;
			}
			// The description is trimmed but not checked, so an empty one is sent as "".
			addCircle(name, et_content.getText().toString().trim());
		}
	}

	private void addCircle(String name, String description) {
		String userId = new SPFile(self, "config").getString("user_id", null);
		WebAPIManager.getInstance().addCircle(userId, name, description, new WebResponseHandler<Circle>() {
			@Override
			public void onStart() {
				super.onStart();
				// Closes a dialog still showing from an earlier submit before the reference is
				// replaced, so it is not left open.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(self, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<Circle> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Circle> response) {
				super.onSuccess(response);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Dismisses only if the dialog is still showing, so a call after it has closed
				// does nothing.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
}
