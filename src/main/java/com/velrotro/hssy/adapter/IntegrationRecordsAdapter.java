/*
 * Shows integration records, each as a row with its description, a signed change value and the
 * change time formatted to the minute.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.IntegrationRecord;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class IntegrationRecordsAdapter extends EasyAdapter<IntegrationRecord> {
	public IntegrationRecordsAdapter(Context context,
			List<IntegrationRecord> items) {
		super(context, items);
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			private TextView tv_detail, tv_value, tv_time;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(
						R.layout.adapter_integration_record, null);
				tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				tv_value = (TextView) view.findViewById(R.id.tv_value);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				return view;
			}

			@Override
			protected void update() {
				IntegrationRecord integrationRecord = get(position);
				// A null record leaves the row's texts as they were last set.
				if (integrationRecord != null) {
					tv_detail.setText(integrationRecord.getDescription());
					int value = integrationRecord.getChangeValue();
					// A positive change gets a leading plus, so 10 shows as "+10". Zero shows as
					// "0", and a negative change keeps its own minus, so -4 shows as "-4".
					if (value > 0)
						tv_value.setText("+" + value);
					else
						tv_value.setText(value + "");
					tv_time.setText(formatTime(integrationRecord.getChangeTime()));
				}
			}
		};
	}

	/**
	 * Passes the change time to TimeUtil with the pattern "yyyy-MM-dd HH:mm", so seconds are
	 * dropped.
	 */
	private String formatTime(long time) {
		String timeStr = TimeUtil.format(time, "yyyy-MM-dd HH:mm");
		return timeStr;
	}
}
