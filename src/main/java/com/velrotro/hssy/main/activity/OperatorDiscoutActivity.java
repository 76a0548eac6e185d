/*
 * Loads the operators that give the current user a charging service fee discount, then shows them,
 * a no-discount panel or a retry panel. The user id comes from the "config" preferences file.
 * onCreate shows the loading panel and calls refresh, which empties the adapter, shows the list's
 * refresh indicator and requests the list from the web API. The response handler then picks which
 * of the list, no-discount and load-failed layouts is visible and fills the shared adapter.
 * Pulling down the list and pressing the retry button both go back through refresh.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.manager.EasyActivityManager;
import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.velrotro.hssy.adapter.OperatorDiscountAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.searchconditon.Operator;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.DropDownListView;
import com.velrotro.hssy.view.PinnedHeaderListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;
import com.velrotro.xs.activity.PileListActivity;

/**
 * 充电服务费折扣
 */
public class OperatorDiscoutActivity extends BaseActivity
{

	private RelativeLayout ll_discount_list;
	private PinnedHeaderListView lv_operator;
	private OperatorDiscountAdapter adapter;
	private LinearLayout ll_not_discount;

	/**
	 * Null when no "user_id" is stored; it is passed to the request as it is.
	 */
	private String userid;
	private TextView tv_tips;
	private SPFile sp;

	private RelativeLayout rl_loading, rl_loading_fail;

	@Override
	protected void initData()
	{
		super.initData();

		sp = new SPFile(this, "config");
		userid = sp.getString("user_id", null);

		// Created with an empty list so it exists before initUI binds it to the list view; every
		// later load adds into this same adapter.
		adapter = new OperatorDiscountAdapter(this, new ArrayList<Operator>());
	}

	@Override
	protected void initUI()
	{
		super.initUI();

		setContentView(R.layout.activity_operator_discount);

		tv_tips = (TextView) findViewById(R.id.tv_tips);

		ll_not_discount = (LinearLayout) findViewById(R.id.ll_not_discount);
		ll_discount_list = (RelativeLayout) findViewById(R.id.ll_discount_list);
		lv_operator = (PinnedHeaderListView) findViewById(R.id.lv_operator);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		rl_loading_fail = (RelativeLayout) findViewById(R.id.rl_loading_fail);

		lv_operator.setAdapter(adapter);

		setTitle(R.string.operator_list);

		// INVISIBLE hides the right header button but keeps its space in the layout.
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);

		// The tip string is parsed as HTML so markup in the resource renders as styled text.
		tv_tips.setText(Html.fromHtml(getString(R.string.discount_tips)));
		
		lv_operator.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown()
			{
				refresh();
			}
		});
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();

		findViewById(R.id.btn_find_pile).setOnClickListener(this);
		findViewById(R.id.btn_try_to_refresh).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// rl_loading is assigned only in initUI, so this line relies on the base class having
		// built the UI inside super.onCreate.
		rl_loading.setVisibility(View.VISIBLE);
		
		// Turns on pull-down refresh, which calls refresh through the listener set in initUI.
		lv_operator.setRefreshable(true);
		
		refresh();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_find_pile:
		{
			// Clears every activity the manager tracks, so the pile list opens as the only tracked
			// screen.
			EasyActivityManager.getInstance().finishAll();

			Intent intent = new Intent(self, PileListActivity.class);
			startActivity(intent);
		}

			break;

		case R.id.btn_try_to_refresh:

			// Swaps the failure panel for the loading panel before retrying; onFinish hides the
			// loading panel again.
			rl_loading_fail.setVisibility(View.GONE);
			rl_loading.setVisibility(View.VISIBLE);
			refresh();
			break;
		default:
			break;
		}
	}

	private void refresh()
	{
		// Clearing first makes a refresh replace the rows instead of appending a second copy.
		adapter.clear();
		// Paging is switched off; the whole list comes in one response, and onSuccess then marks
		// the list as having no more data.
		lv_operator.setLoadable(false);
		lv_operator.showRefreshing(true);
		getDiscountOperatorList();
	}

	/**
	 * 获取运营商折扣信息
	 */
	private void getDiscountOperatorList()
	{
		WebAPIManager.getInstance().getOperatorDiscountList(userid, new WebResponseHandler<List<Operator>>()
		{
			@Override
			public void onStart()
			{
				super.onStart();
			};

			@Override
			public void onFinish()
			{
				super.onFinish();
				// Hides the loading panel that onCreate or the retry button showed.
				rl_loading.setVisibility(View.GONE);
			}

			@Override
			public void onError(Throwable e)
			{
				super.onError(e);
				TipsUtil.showTips(self, e);

				rl_loading_fail.setVisibility(View.VISIBLE);

				// A network error hides both content layouts, so only the retry panel is visible.
				ll_not_discount.setVisibility(View.GONE);
				ll_discount_list.setVisibility(View.GONE);

				lv_operator.showRefreshFail();

			}

			@Override
			public void onFailure(WebResponse<List<Operator>> response)
			{
				super.onFailure(response);

				TipsUtil.showTips(self, response, true);

				// A failure reported by the server shows the no-discount panel instead of the
				// retry panel.
				ll_not_discount.setVisibility(View.VISIBLE);
				ll_discount_list.setVisibility(View.GONE);

				lv_operator.showRefreshFail();
			}

			@Override
			public void onSuccess(WebResponse<List<Operator>> response)
			{
				super.onSuccess(response);

				List<Operator> operators = response.getResultObj();
				
				lv_operator.completeRefresh();

				lv_operator.setSelection(1);
				// A null or empty list counts as no discount: the adapter stays empty from refresh
				// and ll_not_discount is shown.
				if (EmptyUtil.notEmpty(operators))
				{
					ll_discount_list.setVisibility(View.VISIBLE);

					adapter.add(operators);
				} else
				{
					ll_not_discount.setVisibility(View.VISIBLE);
					ll_discount_list.setVisibility(View.GONE);
				}

				lv_operator.showNoMore(); // 直接显示无更多数据
			}
		});

	}

}
