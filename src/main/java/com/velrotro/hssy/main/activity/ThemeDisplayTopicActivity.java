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
 * Also the base of the other short forms: the texts of the fields go back under their keys, the first one
 * must not be empty.
 */
public class ThemeDisplayTopicActivity extends BaseActivity {

	private final int layout, title, emptyTip;
	private final int[] fields;
	private final String[] keys;

	public ThemeDisplayTopicActivity() {
		this(R.layout.activity_theme_display_topic, R.string.add_topic, R.string.topic_content_empty,
				new int[] { R.id.et_content }, "content");
	}

	protected ThemeDisplayTopicActivity(int layout, int title, int emptyTip, int[] fields, String... keys) {
		this.layout = layout;
		this.title = title;
		this.emptyTip = emptyTip;
		this.fields = fields;
		this.keys = keys;
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(layout);
		setTitle(title);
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
			Intent data = new Intent();
			for (int i = 0; i < fields.length; i++) {
				String text = ((EditText) findViewById(fields[i])).getText().toString().trim();
				if (i == 0 && EmptyUtil.isEmpty(text)) {
					ToastUtil.show(self, emptyTip);
					return;
				}
				data.putExtra(keys[i], text);
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
