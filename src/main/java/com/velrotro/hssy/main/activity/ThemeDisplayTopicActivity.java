/*
 * Lets the signed-in user post a topic. The commit button checks the trimmed text, addTopic sends
 * it with the stored user id, and a loading dialog spans the request. Only a successful post sets
 * RESULT_OK and closes the screen; errors and failures show a tip and leave the text in place for
 * another try.
 */
package com.velrotro.hssy.main.activity;

import android.view.View;
import android.widget.EditText;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.Article;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 发话题：输入话题内容并发表，成功后回到调用的页面（RESULT_OK，个人圈子以请求码 81 打开后刷新动态）。
 */
public class ThemeDisplayTopicActivity extends BaseActivity {

	private EditText et_content;
	private LoadingDialog loadingDialog;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_theme_display_topic);
		setTitle(R.string.add_topic);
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
			String content = et_content.getText().toString().trim();
			// Trimming first means text made only of spaces counts as empty and is never sent.
			if (EmptyUtil.isEmpty(content)) {
				ToastUtil.show(self, R.string.topic_content_empty);
				return;
			}
			addTopic(content);
		}
	}

	private void addTopic(String content) {
		// The user id comes from the "config" preferences and is null if it was never stored.
		String userId = new SPFile(self, "config").getString("user_id", null);
		WebAPIManager.getInstance().addTopic(userId, content, new WebResponseHandler<Article>() {
			@Override
			public void onStart() {
				super.onStart();
				// An earlier dialog that is still showing is closed first, so a second press does
				// not stack dialogs.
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
			public void onFailure(WebResponse<Article> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Article> response) {
				super.onSuccess(response);
				// The result is set before finish so the caller's onActivityResult receives
				// RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
}
