/*
 * Form screen whose commit checks product name, operator and pile type in that order and toasts
 * the first one missing. It then sends all six fields and the saved user id to addPileOrSite. The
 * three description fields are read from the layout at commit time and may be empty. Success
 * toasts and finishes, while errors and failures show tips and keep the form open.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

/**
 * 添加电桩或站点：产品名称、运营商、电桩类型、电桩描述、站点描述、其他。
 * 提交时前三项必填; 电桩类型在快充、慢充中选, 以标注记录读的代码上报 (0 快充, 1 慢充);
 * 上报的电桩或站点在标注记录中等待审核。
 */
public class AddPileOrSiteActivity extends BaseActivity {

	private EditText et_product_name;
	private EditText et_operator;
	private RadioGroup rg_pile_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.add_pile_or_site, null);
		setContentView(view);
		hideSoftInput(view);
		setTitle(R.string.add_pile_or_site_title);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		et_product_name = (EditText) findViewById(R.id.et_product_name);
		et_operator = (EditText) findViewById(R.id.et_operator);
		rg_pile_type = (RadioGroup) findViewById(R.id.rg_pile_type);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_commit) {
			commit();
		}
	}

	/**
	 * Trimming makes input of only spaces count as empty and strips surrounding whitespace from
	 * what is sent.
	 */
	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	private void commit() {
		// Parallel arrays: required[i] is the label named in the toast when fields[i] is empty.
		int[] required = { R.string.add_pile_or_site_product_name, R.string.add_pile_or_site_opernator };
		EditText[] fields = { et_product_name, et_operator };
		for (int i = 0; i < fields.length; i++) {
			if (EmptyUtil.isEmpty(text(fields[i]))) {
				ToastUtil.show(self, getString(R.string.add_pile_or_site_required, getString(required[i])));
				return;
			}
		}
		// No checked button counts as a missing field, with the same toast format as the text
		// fields.
		if (rg_pile_type.getCheckedRadioButtonId() == View.NO_ID) {
			ToastUtil.show(self, getString(R.string.add_pile_or_site_required, getString(R.string.add_pile_or_site_pile_type)));
			return;
		}
		// Only rb_fast_charge gives "0"; every other checked button gives "1".
		String pileType = rg_pile_type.getCheckedRadioButtonId() == R.id.rb_fast_charge ? "0" : "1";
		// A user id missing from the "config" preferences is sent as null.
		String userId = new SPFile(self, "config").getString("user_id", null);
		WebAPIManager.getInstance().addPileOrSite(userId, text(et_product_name), text(et_operator), pileType,
				text((EditText) findViewById(R.id.et_pile_des)), text((EditText) findViewById(R.id.et_site_des)),
				text((EditText) findViewById(R.id.et_other)), new WebResponseHandler<Object>(self) {
					@Override
					public void onError(Throwable th) {
						super.onError(th);
						TipsUtil.showTips(self, th);
					}

					@Override
					public void onFailure(WebResponse<Object> webResponse) {
						super.onFailure(webResponse);
						TipsUtil.showTips(self, webResponse);
					}

					@Override
					public void onSuccess(WebResponse<Object> webResponse) {
						super.onSuccess(webResponse);
						ToastUtil.show(self, R.string.add_pile_or_site_success);
						finish();
					}
				});
	}
}
