/*
 * Extends the pile detail screen for charging stations. It swaps in its own layout and, once the
 * parent has filled the shared pile fields, adds the owner avatar and puts a station-type name in
 * the type text.
 */
package com.velrotro.hssy.main.activity;

import android.widget.ImageView;

import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

/**
 * 充电站详情: 电桩详情之外显示运营商头像和充电站类型。
 */
public class PileStationInfoActivity extends PileInfoNewActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.layout_pile_station_info;
	}

	@Override
	protected void showPile() {
		super.showPile();
		ImageLoaderManager.getInstance().displayImage(pile.getOwnerAvatar(),
				(ImageView) findViewById(R.id.iv_owner_avatar),
				ImageLoaderManager.getInstance().getDefaultDisplayOptions());
		String stationType = MyApplication.getInstance().getPileStationTypeByKey(pile.getType());
		// When the key has no station-type name, the parent's type text stays.
		if (stationType != null) {
			tv_pile_type.setText(stationType);
		}
	}
}
