/*
 * A dialog that lists piles and lets the user pick one, then reports the choice through a listener
 * when OK or Cancel is pressed. The public constructor applies a frameless theme and keeps the
 * list. onCreate inflates the layout and wires the buttons and the list. The selection starts at
 * the first pile already checked. Each tap unchecks every pile in the list and then toggles the
 * tapped one, so at most one pile stays checked.
 */
package com.velrotro.hssy.main.activity.locker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class LockerBindPileDialog extends Dialog {

	private Context context;

	private List<Pile> pileList;
	private PileListAdapter adapter;
	private ListView lv_pile;
	private Pile selectPile;

	private LockerBindDialogListener onOkListener;

	/**
	 * 绑定确定监听接口
	 */
	interface LockerBindDialogListener {
		/** 继续绑定桩 */
		void onOk(Pile pile);

		/** 取消绑定 */
		void onCancel();
	}

	public void setOnOkListener(LockerBindDialogListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	public LockerBindPileDialog(Context context, List<Pile> pileList) {
		// init iterates pileList, so the list must not be null by the time the dialog is shown.
		this(context, R.style.dialog_no_frame);
		this.pileList = pileList;
		this.context = context;
	}

	private LockerBindPileDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_locker_bind_pile);
		// The back key still closes the dialog because it stays cancelable, but that path never
		// calls onCancel.
		setCanceledOnTouchOutside(false);
		init();
	}

	private void init() {
		setCancelable(true);

		lv_pile = (ListView) findViewById(R.id.lv_pile);

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onOkListener != null) {
					onOkListener.onCancel();
				}
				dismiss();
			}
		});

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onOkListener != null) {
					// selectPile is null if no pile was checked at start and none was tapped.
					onOkListener.onOk(selectPile);
				}
				dismiss();
			}
		});

		adapter = new PileListAdapter(context, pileList);

		/// 默认选中第一个已勾选的桩
		for (Pile pile : pileList) {
			if (pile.isChecked()) {
				selectPile = pile;
				break;
			}
		}

		lv_pile.setAdapter(adapter);
		lv_pile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPile = adapter.get(position);
				// The state is read before the loop below clears it, so tapping the checked row
				// unchecks it and leaves nothing checked.
				boolean isCheck = selectPile.isChecked();
				/// 单选：先全部取消勾选，再切换当前项
				for (Pile pile : pileList) {
					pile.setChecked(false);
				}
				selectPile.setChecked(!isCheck);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
