/*
 * Shows growth records, each as a row with its detail text, a signed growth value and the record's
 * time formatted to the minute.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.GrowthRecord;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class GrowthRecordsAdapter extends EasyAdapter<GrowthRecord> {
	public GrowthRecordsAdapter(Context context, List<GrowthRecord> items) {
		super(context, items);

	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			private TextView tv_detail, tv_value, tv_time;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(
						R.layout.adapter_growth_record, null);
				tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				tv_value = (TextView) view.findViewById(R.id.tv_value);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				return view;
			}

			@Override
			protected void update() {
				GrowthRecord growthRecord = get(position);
				// A null record leaves the row's texts as they were last set.
				if (growthRecord != null) {
					tv_detail.setText(growthRecord.getGrowthDetail());
					int value = growthRecord.getGrowthValue();
					// A positive value gets a leading plus, so 5 shows as "+5". Zero shows as "0",
					// and a negative value keeps its own minus, so -3 shows as "-3".
					if (value > 0)
						tv_value.setText("+" + value);
					else
						tv_value.setText(value + "");
					tv_time.setText(formatTime(growthRecord.getTime()));
				}
			}
		};
	}

	/**
	 * Passes the record's long time to TimeUtil with the pattern "yyyy-MM-dd HH:mm", so seconds
	 * are dropped.
	 */
	private String formatTime(long time) {
		String timeStr = TimeUtil.format(time, "yyyy-MM-dd HH:mm");
		return timeStr;
	}
}
