package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.View;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

/**
 * 添加电桩或站点：产品名称、运营商、电桩类型、电桩描述、站点描述、其他。
 * The server API has no call that takes a new pile or site, so the form has nothing to submit to.
 */
public class AddPileOrSiteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.add_pile_or_site, null);
		setContentView(view);
		hideSoftInput(view);
		setTitle(R.string.add_pile_or_site_title);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}
}
