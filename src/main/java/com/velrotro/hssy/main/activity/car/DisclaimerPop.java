/*
 * Full-screen popup inflated from pop_disclaimer whose OK button only dismisses it; showing it is
 * left to the caller.
 */
package com.velrotro.hssy.main.activity.car;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.easy.popup.EasyPopup;
import com.velrotro.hssychargingpole.R;

/**
 * 车主认证免责声明弹窗，未绑定车辆时弹出；点“我知道了”关闭
 */
public class DisclaimerPop extends EasyPopup {

	public DisclaimerPop(Activity activity) {
		super(activity, R.layout.pop_disclaimer, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The listener only dismisses and records nothing, so the popup can be shown again.
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
