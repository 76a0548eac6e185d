/*
 * Shows the card disclaimer screen opened from AddICardActivity's disclaimer link; it only sets
 * the layout and title.
 */
package com.velrotro.hssy.main.activity.icard;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;

public class ICardDisclaimerActivity extends BaseActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_icard_disclaimer);
		setTitle(R.string.icard_disclaimer);
	}
}
