/*
 * Shows a plain list of strings, one TextView row per item: init inflates the row once and caches
 * its TextView, and update writes the string at the holder's position into it.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class OperationCodeListAdapter extends  EasyAdapter<String> {
	public OperationCodeListAdapter(Context context, List<String> items) {
		super(context, items);
	}
	public OperationCodeListAdapter(Context context) {
		super(context);
	}
	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			private TextView tv_operation_code;
			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_operation_code, null);
				tv_operation_code = (TextView) view.findViewById(R.id.tv_operation_code);
				return view;
			}

			@Override
			protected void update() {
				// position is the index this holder is bound to, and it changes as rows are
				// recycled.
				tv_operation_code.setText(items.get(position));
			}
		};
	}

}
