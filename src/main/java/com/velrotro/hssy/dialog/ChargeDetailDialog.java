/*
 * Shows the charge breakdown of one TimeRecord as a list of tariff tiers plus a total price line.
 * The constructor only stores the record, context and price; views are found and filled in
 * onCreate, which runs when the dialog is first shown. The same layout is used by
 * ChargeStandardDialog, so this dialog hides the tips block and shows the total-fee row.
 * paserTimePeriod turns the record into up to four TimePeriod rows for TimeRecordAdapter.
 */
package com.velrotro.hssy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.adapter.TimeRecordAdapter;
import com.velrotro.hssy.bean.TimePeriod;
import com.velrotro.hssy.bean.TimeRecord;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class ChargeDetailDialog extends Dialog {
	private TimeRecord timeRecord;
	private Context context;
	private ListView listview_charge_period;
	private TimeRecordAdapter adapter;
	private String price;
	/**
	 * Chains to the private theme constructor first, so the frameless style is applied before the
	 * fields used later by onCreate are assigned.
	 */
	public ChargeDetailDialog(Context context, TimeRecord timeRecord, String price) {
		this(context, R.style.dialog_no_frame);
		this.timeRecord = timeRecord;
		this.context = context;
		this.price = price;
	}
	private ChargeDetailDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_period_charge);
		init();
	}
	
	
	private void init() {
		setCancelable(true);
		listview_charge_period = (ListView)findViewById(R.id.listview_charge_period);
		TextView tv_price = (TextView)findViewById(R.id.tv_price);
		// price is shown as given, with no formatting or null check here.
		tv_price.setText(price);
		findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(R.string.charge_price_detail);
		findViewById(R.id.ll_tips).setVisibility(View.GONE);
		findViewById(R.id.rl_total_fee).setVisibility(View.VISIBLE);
		List<TimePeriod> periods = paserTimePeriod();
		// Divider height comes from a dimension resource, so it scales with screen density.
		listview_charge_period.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.h8));
		adapter = new TimeRecordAdapter(context, periods);
		listview_charge_period.setAdapter(adapter);
	}
	
	/**
	 * Builds the rows in a fixed order, type 0 to 3 (summit, peak, normal, bottom). A tier is
	 * added when its energy is above 0 or its period list is non-null and non-empty. For example,
	 * energy 0 with one period still adds the row, while energy 0 with a null list skips it. If no
	 * tier qualifies, the list is empty.
	 */
	private List<TimePeriod> paserTimePeriod() {
		List<TimePeriod> periods = new ArrayList<TimePeriod>();
		if(timeRecord.getSummitEnergy() > 0 || (timeRecord.getSummitPeriod() != null && timeRecord.getSummitPeriod().size() > 0)) {
			TimePeriod timePeriod = new TimePeriod();
			timePeriod.setType(0);
			timePeriod.setEnergy(timeRecord.getSummitEnergy());
			timePeriod.setPeriod(timeRecord.getSummitPeriod());
			timePeriod.setPrice(timeRecord.getSummitPrice());
			timePeriod.setUnitPrice(timeRecord.getSummitUnitPrice());
			periods.add(timePeriod);
		}
		if(timeRecord.getPeakEnergy() > 0 || (timeRecord.getPeakPeriod() != null && timeRecord.getPeakPeriod().size() > 0)) {
			TimePeriod timePeriod = new TimePeriod();
			timePeriod.setType(1);
			timePeriod.setEnergy(timeRecord.getPeakEnergy());
			timePeriod.setPeriod(timeRecord.getPeakPeriod());
			timePeriod.setPrice(timeRecord.getPeakPrice());
			timePeriod.setUnitPrice(timeRecord.getPeakUnitPrice());
			periods.add(timePeriod);
		}
		if(timeRecord.getNormalEnergy() > 0 || (timeRecord.getNormalPeriod() != null && timeRecord.getNormalPeriod().size() > 0)) {
			TimePeriod timePeriod = new TimePeriod();
			timePeriod.setType(2);
			timePeriod.setEnergy(timeRecord.getNormalEnergy());
			timePeriod.setPeriod(timeRecord.getNormalPeriod());
			timePeriod.setPrice(timeRecord.getNormalPrice());
			timePeriod.setUnitPrice(timeRecord.getNormalUnitPrice());
			periods.add(timePeriod);
		}
		if(timeRecord.getBottomEnergy() > 0 || (timeRecord.getBottomPeriod() != null && timeRecord.getBottomPeriod().size() > 0)) {
			TimePeriod timePeriod = new TimePeriod();
			timePeriod.setType(3);
			timePeriod.setEnergy(timeRecord.getBottomEnergy());
			timePeriod.setPeriod(timeRecord.getBottomPeriod());
			timePeriod.setPrice(timeRecord.getBottomPrice());
			timePeriod.setUnitPrice(timeRecord.getBottomUnitPrice());
			periods.add(timePeriod);
		}
		return periods;
	}

}
