/*
 * Lists the per-period charge standard of a pile with ChargePeriodAdapter in a frameless dialog.
 * It shares its layout with ChargeDetailDialog but shows the tips block and hides the total-fee
 * row. Views are set up in onCreate, on first show, from the list stored by the constructor.
 */
package com.velrotro.hssy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velrotro.hssy.adapter.ChargePeriodAdapter;
import com.velrotro.hssy.bean.PeriodCharge;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class ChargeStandardDialog extends Dialog {
	private Context context;
	private List<PeriodCharge> pilePeriodCharges;
	private ListView listview_charge_period;
	private ChargePeriodAdapter adapter;
	/**
	 * The list is only stored here; it reaches the adapter when onCreate runs.
	 */
	public ChargeStandardDialog(Context context, List<PeriodCharge> pilePeriodCharges) {
		this(context, R.style.dialog_no_frame);
		this.pilePeriodCharges = pilePeriodCharges;
		this.context = context;
	}
	private ChargeStandardDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_period_charge);
		init();
	}
	
	private void init() {
		setCancelable(true);
		// These two visibility calls are the only layout difference from the charge-detail view.
		findViewById(R.id.ll_tips).setVisibility(View.VISIBLE);
		findViewById(R.id.rl_total_fee).setVisibility(View.GONE);
		listview_charge_period = (ListView)findViewById(R.id.listview_charge_period);
		findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		adapter = new ChargePeriodAdapter(context, pilePeriodCharges);
		listview_charge_period.setAdapter(adapter);
	}

}
