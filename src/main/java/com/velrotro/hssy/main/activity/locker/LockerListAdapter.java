/*
 * Adapter that shows each lock's code with a switch bound to its back-home flag. Tapping the
 * switch flips the flag on the Lock object and redraws the list.
 */
package com.velrotro.hssy.main.activity.locker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.db.pojo.Lock;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 智能锁列表适配器
 */
public class LockerListAdapter extends EasyAdapter<Lock> {

	private static final int MINUTE = 60;
	public LockerListAdapter(Context context, List<Lock> items) {
		super(context, items);
	}

	public LockerListAdapter(Context context) {
		super(context);
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {

			private TextView tv_locker_code; /// 智能锁编码
			private ImageView iv_switch;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				// The view is inflated without a parent, and the holder keeps the two child views
				// for reuse.
				View view = layoutInflater.inflate(R.layout.adapter_locker_list, null);
				tv_locker_code = (TextView) view.findViewById(R.id.tv_locker_code);
				iv_switch = (ImageView) view.findViewById(R.id.iv_switch);
				return view;
			}

			@Override
			protected void update() {
				// Null entries are skipped, and their recycled row keeps whatever it showed
				// before.
				final Lock locker = items.get(position);
				if (locker != null) {
					tv_locker_code.setText(locker.getLockerCode());

					// The selected state of the image acts as the on/off look of the switch.
					iv_switch.setSelected(locker.getBackHomeEnabled());

					// The listener is set again on every update because recycled rows must point
					// at their current lock.
					iv_switch.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							locker.setBackHomeEnabled(!locker.getBackHomeEnabled());
							// The redraw runs update again, so the switch shows the new flag.
							notifyDataSetChanged();
						}
					});
				}

			}
		};
	}
}
