/*
 * Shows the user's integration count passed in by the launching screen, and turns taps on its
 * rule, record, exchange and task rows into navigation to other screens. initData reads the
 * "integration" extra into a field, initUI writes it into the text view, and onClick passes it on
 * when opening the exchange screen, so that field is the one value shared across the three hooks.
 * Task rows leave in different ways: most stack a new screen, one also finishes this screen, and
 * one first clears every activity the manager tracks.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.manager.EasyActivityManager;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.XSCircleActivity;
import com.velrotro.xs.activity.PileListActivity;

public class MyIntegration extends BaseActivity
{
	private LinearLayout ll_no_data;
	private TextView tv_integration;
	
	/**
	 * Count read from the "integration" extra, 0 when the extra is absent, and passed unchanged to
	 * the exchange screen.
	 */
	private int integration;
	
	@Override
	protected void initData()
	{
		super.initData();
		
		integration = getIntent().getExtras().getInt("integration", 0);
	}

	@Override
	protected void initUI()
	{
		super.initUI();
		
		setContentView(R.layout.activity_my_integration);
		
		setTitle(R.string.my_integration);

		tv_integration = (TextView) findViewById(R.id.tv_integration);

		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		// The empty-state layout is hidden here, and nothing in this class shows it again.
		ll_no_data.setVisibility(View.GONE);
		
		// Joining with "" turns the int into text, so 0 shows as "0"; a bare int passed to setText
		// would be taken as a string resource id.
		tv_integration.setText(integration + "");
	}
	
	@Override
	protected void initEvent()
	{
		super.initEvent();

		// Every listener is the activity itself, so each tap goes through onClick and is
		// dispatched by view id.
		findViewById(R.id.llt_rule).setOnClickListener(this);
		findViewById(R.id.llt_income_record).setOnClickListener(this);
		findViewById(R.id.llt_exchange_record).setOnClickListener(this);
		findViewById(R.id.btn_exchange_coin).setOnClickListener(this);
		
		findViewById(R.id.rl_task1).setOnClickListener(this);
		findViewById(R.id.rl_task2).setOnClickListener(this);
		findViewById(R.id.rl_task3).setOnClickListener(this);
		findViewById(R.id.rl_task4).setOnClickListener(this);
		findViewById(R.id.rl_task5).setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.llt_rule:
		{
			Intent intent = new Intent(self, IntegralDescriptionActivity.class);
			
			startActivity(intent);
		}
			break;
			
		case R.id.llt_income_record:
		{
			Intent intent = new Intent(self, IntegrationRecordActivity.class);
			// Both record rows open the same screen and differ only in "integraion_type": 0 here,
			// 1 for the exchange record below.
			intent.putExtra("integraion_type", 0); // 0收入
			startActivity(intent);
		}
			break;
		case R.id.llt_exchange_record:
		{
			Intent intent = new Intent(self, IntegrationRecordActivity.class);
			intent.putExtra("integraion_type", 1);
			startActivity(intent);
		}
		
			break;
		
		case R.id.btn_exchange_coin:
		{
			Intent intent = new Intent(self, ExchangeIntegrationActivity.class);
			intent.putExtra("integration", integration);
			
			startActivity(intent);
		}
		
			break;
			
		case R.id.rl_task1:
		{
			Intent intent = new Intent(self, ThemeDisplayTopicActivity.class);
			startActivity(intent);
		}
			
			break;
			
		case R.id.rl_task2:
		{
			Intent intent = new Intent(self, XSCircleActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so going back from the circle screen does not return
			// here.
			finish();
		}
			break;
		
		case R.id.rl_task3:
		{
			// All activities tracked by the manager are finished before the pile list starts, so
			// the pile list is left as the only tracked screen.
			EasyActivityManager.getInstance().finishAll();
			
			Intent intent = new Intent(self, PileListActivity.class);
			startActivity(intent);
		}
			break;
			
		case R.id.rl_task4:
		{
			Intent intent = new Intent(self, MyOrderFragmentActivity.class);
			// Passes index 2 under "show_order_index" for the order screen to select when it
			// opens.
			intent.putExtra("show_order_index", 2);
			startActivity(intent);
		}
			break;
			
		case R.id.rl_task5:
		{
			Intent intent = new Intent(self, AddPileOrSiteActivity.class);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}
}
