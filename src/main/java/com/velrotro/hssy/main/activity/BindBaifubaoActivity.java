package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.View;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 绑定百付宝（百度钱包）签约. Stand-in for the Baidu wallet SDK's contract page, which is not part
 * of this build: it signs no contract and always returns RESULT_CANCELED, so the caller keeps the
 * server's contract flag (requestHasBaifubaoContract). Extras: "actionType" (2 = sign), "id" (user id).
 */
public class BindBaifubaoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindbaifubao);
		setTitle(R.string.baidu_wallet_bind_account);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		setResult(RESULT_CANCELED);
	}
}
