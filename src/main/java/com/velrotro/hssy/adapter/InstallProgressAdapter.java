/*
 * Shows install progress entries as rows with a name, a detail and a time text. The entry at
 * position 0 is highlighted with a selected point and water_blue text, and every other row is
 * drawn unselected and gray.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.InstallProgress;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class InstallProgressAdapter extends EasyAdapter<InstallProgress> {

	public InstallProgressAdapter(Context context,
			List<InstallProgress> items) {
		super(context, items);
	}

	/**
	 * Returns the items field itself, not a copy.
	 */
	public List<InstallProgress> getItems() {
		return items;
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {

			ImageView iv_point;
			TextView tv_name;
			TextView tv_time;
			TextView tv_detail;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(
						R.layout.adapter_pile_progress, null);
				iv_point = (ImageView) view.findViewById(R.id.iv_point);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				return view;
			}

			@Override
			protected void update() {
				InstallProgress progress = items.get(position);
				if (progress != null) {
					// Joining with "" turns each value into text whatever its type; a null value
					// shows as "null".
					tv_name.setText("" + progress.getClr());
					tv_detail.setText("" + progress.getJdmc());
					tv_time.setText("" + progress.getKssj());

					// Both branches set the point and all three colours. A view that showed
					// position 0 earlier therefore loses the highlight if it is bound again to
					// another row.
					if (position == 0) {
						iv_point.setSelected(true);
						tv_name.setTextColor(context.getResources().getColor(
								R.color.water_blue));
						tv_time.setTextColor(context.getResources().getColor(
								R.color.water_blue));
						tv_detail.setTextColor(context.getResources().getColor(
								R.color.water_blue));
					} else {
						iv_point.setSelected(false);
						tv_name.setTextColor(context.getResources().getColor(
								R.color.gray));
						tv_time.setTextColor(context.getResources().getColor(
								R.color.gray));
						tv_detail.setTextColor(context.getResources().getColor(
								R.color.gray));
					}

				}
			}
		};

	}

}
