package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easy.util.EmptyUtil;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 创建圈子：输入圈子名称和介绍，确认后把它们（"circle_name"、"description"）交回调用的页面（RESULT_OK）。
 */
public class BuildCircleActivity extends BaseActivity {

	private EditText et_title;
	private EditText et_content;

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
			Intent data = new Intent();
			data.putExtra("circle_name", name);
			data.putExtra("description", et_content.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
