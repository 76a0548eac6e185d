/*
 * Shows install records as rows with a status text and a time text taken from each record's
 * getKssj value.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.InstallRecord;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class InstallRecordAdapter extends EasyAdapter<InstallRecord> {

	public InstallRecordAdapter(Context context,
			List<InstallRecord> items) {
		super(context, items);
	}

	/**
	 * Returns the items field itself, not a copy.
	 */
	public List<InstallRecord> getItems() {
		return items;
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {

			TextView tv_time;
			TextView tv_status;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(
						R.layout.adapter_install_record, null);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_status = (TextView) view.findViewById(R.id.tv_status);
				return view;
			}

			@Override
			protected void update() {
				InstallRecord record = items.get(position);
				// A null record leaves the row's texts as they were last set.
				if (record != null) {
					tv_status.setText(record.getStatus());
					tv_time.setText(record.getKssj());
				}
			}
		};

	}

}
