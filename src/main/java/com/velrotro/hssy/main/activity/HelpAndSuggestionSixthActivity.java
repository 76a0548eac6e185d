package com.velrotro.hssy.main.activity;

import android.view.View;

import com.easy.util.IntentUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 其他问题：帮助列表里没有的问题，请用户致电客服。
 */
public class HelpAndSuggestionSixthActivity extends BaseActivity {

	/** 客服电话（与帮助与反馈页相同） */
	private static final String PHONE = "400-555-0100";

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.help_suggestion_sixth_layout);
		setTitle(R.string.other_question);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.call_num).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.call_num) {
			IntentUtil.openTelephone(this, PHONE);
		}
	}
}
