/*
 * Collects free-text feedback and either sends it with the saved user id through addSuggestion or
 * opens the phone dialer for customer service. The submit click trims the text and refuses to send
 * when nothing is left. A successful reply thanks the user and closes the screen, while errors and
 * failures only show a tip and keep the text for another try.
 */
package com.velrotro.hssy.main.activity;

import android.view.View;
import android.widget.EditText;

import com.easy.util.IntentUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 其他问题：帮助列表里没有的问题，用户可写下意见反馈提交给服务器，或致电客服。
 */
public class HelpAndSuggestionSixthActivity extends BaseActivity {

	/** 客服电话（与帮助与反馈页相同） */
	private static final String PHONE = "400-555-0100";

	private EditText et_suggestion;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.help_suggestion_sixth_layout);
		setTitle(R.string.other_question);
		et_suggestion = (EditText) findViewById(R.id.question_suggestion);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.call_num).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.call_num) {
			IntentUtil.openTelephone(this, PHONE);
		} else if (v.getId() == R.id.btn_commit) {
			String content = et_suggestion.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected here without a request.
			if (content.isEmpty()) {
				ToastUtil.show(self, "请输入您的意见或建议");
			} else {
				commit(content);
			}
		}
	}

	private void commit(String content) {
		// Without a saved login, the default "" is sent as the user id.
		String userId = new SPFile(this, "config").getString("user_id", "");
		WebAPIManager.getInstance().addSuggestion(userId, content, new WebResponseHandler<Object>(self) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(self, e);
			}

			@Override
			public void onFailure(WebResponse<Object> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response);
			}

			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);
				ToastUtil.show(self, "提交成功，感谢您的反馈");
				finish();
			}
		});
	}
}
