/*
 * Fills point exchange record rows for the EasyAdapter base class. newHolder supplies a holder
 * whose init inflates the row and caches its three TextViews, and whose update fills them from the
 * record at the holder's position. A null record leaves the row as it was.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.ExchangeRecord;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class ExchangeRecordsAdapter extends EasyAdapter<ExchangeRecord> {

	public ExchangeRecordsAdapter(Context context, List<ExchangeRecord> items) {
		super(context, items);
	}

	@Override
	protected EasyAdapter<ExchangeRecord>.ViewHolder newHolder() {
		return new ViewHolder() {
			private TextView tv_detail;
			private TextView tv_value;
			private TextView tv_time;
			
			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_integration_record, null);
				tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				tv_value = (TextView) view.findViewById(R.id.tv_value);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				return view;
			}

			@Override
			protected void update() {
				ExchangeRecord exchangeRecord = get(position);
				if(exchangeRecord != null){
					// Type 1 shows the coin exchange label, and any other type value falls back to
					// the other label.
					tv_detail.setText(exchangeRecord.getType() == 1? R.string.exchange_coin: R.string.pile_type_other);
					// Used points are shown as spent, e.g. 50 becomes "-50".
					tv_value.setText( "-" + exchangeRecord.getUsedIntegral());
					tv_time.setText(formatTime(exchangeRecord.getExchangeTime()));
				}
			}
		};
	}
	
	/**
	 * Shows the exchange time as year-month-day hours:minutes using TimeUtil's formatting.
	 */
	private String formatTime(long time){
		return TimeUtil.format(time, "yyyy-MM-dd HH:mm");
	}

}
