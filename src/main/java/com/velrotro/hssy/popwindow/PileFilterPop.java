/*
 * Filters piles by operator. The grid is empty until the operator list arrives; it then holds a
 * personal-pile entry, the server's operators and an other-operators entry, in that order. Grid
 * taps set selection in the adapter, and OK dismisses the pop before calling onConfirm with the OK
 * button. isChosen reads the adapter's current selection each time it is called.
 */
package com.velrotro.hssy.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.easy.popup.EasyPopup;
import com.velrotro.hssy.adapter.OperatorScreeningAdapter;
import com.velrotro.hssy.bean.searchconditon.OperatorFilter;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电桩列表的筛选窗: 按运营商筛选 (OperatorScreeningAdapter), 首项个人桩, 末项其他运营商, 中间为服务器给出的运营商。
 * 点 "确定" 关闭并通知 onConfirm; isChosen 判断一个电桩是否在所选之中, 什么也没选时全都是。
 */
public class PileFilterPop extends EasyPopup {

	private final OperatorScreeningAdapter adapter;

	public PileFilterPop(final Context context, final View.OnClickListener onConfirm) {
		super(context, R.layout.layout_list_pile_filter_window_new, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Starts empty, so isChosen accepts everything until the reply fills it.
		adapter = new OperatorScreeningAdapter(context, new ArrayList<OperatorFilter>());
		GridView grid = (GridView) findViewById(R.id.gv_operator);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setItemSelect(position);
			}
		});
		findViewById(R.id.btn_filter_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onConfirm.onClick(v);
			}
		});
		WebAPIManager.getInstance().getOperatorList(new WebResponseHandler<List<OperatorFilter>>(context) {
			@Override
			public void onError(Throwable th) {
				super.onError(th);
				TipsUtil.showTips(context, th);
			}

			@Override
			public void onFailure(WebResponse<List<OperatorFilter>> webResponse) {
				super.onFailure(webResponse);
				TipsUtil.showTips(context, webResponse);
			}

			@Override
			public void onSuccess(WebResponse<List<OperatorFilter>> webResponse) {
				super.onSuccess(webResponse);
				// The fixed first and last entries frame the server list, and isChosen's loop over
				// positions 1 to count minus 2 relies on this order.
				adapter.add(new OperatorFilter("0", context.getString(R.string.personal_pile)));
				adapter.add(webResponse.getResultObj());
				adapter.add(new OperatorFilter("", context.getString(R.string.other_operator)));
			}
		});
	}

	public boolean isChosen(Pile pile) {
		// Fewer than two entries, or nothing selected at all, means no filter, so every pile
		// passes.
		if (adapter.getCount() < 2 || adapter.isAllNotSelected() && !adapter.hasPersonalPile() && !adapter.hasOtherOperator()) {
			return true;
		}
		// Operator 0 is matched only by the personal-pile entry, whose id is "0".
		if (pile.getOperator() == 0) {
			return adapter.hasPersonalPile();
		}
		// Commas around both sides make the test match whole ids: with a list "3,12", operator 1
		// looks for ",1," in ",3,12," and fails.
		if (("," + adapter.getOperatorFilters() + ",").contains("," + pile.getOperator() + ",")) {
			return true;
		}
		// An operator the server listed but the user left unselected is rejected. An operator not
		// listed at all passes only if the other-operators entry is chosen.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			if (String.valueOf(pile.getOperator()).equals(adapter.get(i).getId())) {
				return false;
			}
		}
		return adapter.hasOtherOperator();
	}
}
