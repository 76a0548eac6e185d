/*
 * Lists Operator entries using the operators row layout. During init the holder caches the views
 * for name, station count, inner and outer discount, period, and the two discount lines. update
 * writes nothing to them, so each row shows the layout's own content.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.searchconditon.Operator;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class OperatorAdapter extends EasyAdapter<Operator> {

	public OperatorAdapter(Context context, List<Operator> items) {
		super(context, items);
	}

	@Override
	protected ViewHolder newHolder() {

		return new ViewHolder() {

			private TextView tv_name;
			private TextView tv_station_count;
			private TextView tv_open_inner_discount;
			private TextView tv_open_outer_discount;
			private TextView tv_operator_period;
			private LinearLayout ll_open_inner_discount;
			private LinearLayout ll_open_outer_discount;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				// OperatorDiscountAdapter uses the same adapter_operators layout for its section
				// headers, where only the name field is filled.
				View view = layoutInflater.inflate(R.layout.adapter_operators,
						null);
				// Each lookup runs once per inflated row, so later binds can use the cached fields
				// without searching the view tree again.
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_station_count = (TextView) view
						.findViewById(R.id.tv_station_count);
				tv_open_inner_discount = (TextView) view
						.findViewById(R.id.tv_open_inner_discount);
				tv_open_outer_discount = (TextView) view
						.findViewById(R.id.tv_open_outer_discount);
				tv_operator_period = (TextView) view
						.findViewById(R.id.tv_operator_period);
				ll_open_inner_discount = (LinearLayout) view
						.findViewById(R.id.ll_open_inner_discount);
				ll_open_outer_discount = (LinearLayout) view
						.findViewById(R.id.ll_open_outer_discount);
				return view;
			}

			@Override
			protected void update() {

			}
		};
	}

}
