package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 发话题：输入话题内容，发布后把内容（"content"）交回调用的页面（RESULT_OK，个人圈子以请求码 81 打开后刷新动态）。
 */
public class ThemeDisplayTopicActivity extends BaseActivity {

	private EditText et_content;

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
			if (EmptyUtil.isEmpty(content)) {
				ToastUtil.show(self, R.string.topic_content_empty);
				return;
			}
			Intent data = new Intent();
			data.putExtra("content", content);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
