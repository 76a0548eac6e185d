package com.velrotro.hssy.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.RepairItem;
import com.velrotro.hssy.main.activity.callbackinterface.ISelectItemOperator;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 报修选项对话框 (设备类型 / 故障类型): a titled list of RepairItem; a tap marks the row, tells the
 * ISelectItemOperator (picked row, row picked before) and closes.
 */
public class PileRepairDialog extends BaseDialog {

	private final ISelectItemOperator operator;
	private final RepairItemAdapter adapter;
	private int selectedIndex = -1;

	public PileRepairDialog(Context context, ISelectItemOperator operator, int layoutRes, String title) {
		super(context);
		this.operator = operator;
		setContentView(layoutRes);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		adapter = new RepairItemAdapter(context);
		ListView lv_items = (ListView) findViewById(R.id.lv_items);
		lv_items.setAdapter(adapter);
		lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int before = selectedIndex;
				selectedIndex = position;
				adapter.notifyDataSetChanged();
				dismiss();
				if (PileRepairDialog.this.operator != null) {
					PileRepairDialog.this.operator.ItemSelected(position, before);
				}
			}
		});
	}

	/**
	 * Puts up a new set of choices (the fault list is rebuilt on every device-type change), so the earlier rows and
	 * the mark go.
	 */
	public void addDatas(List<RepairItem> items) {
		selectedIndex = -1;
		adapter.clear();
		adapter.add(items);
	}

	public EasyAdapter<RepairItem> getAdapter() {
		return adapter;
	}

	private class RepairItemAdapter extends EasyAdapter<RepairItem> {
		RepairItemAdapter(Context context) {
			super(context);
		}

		@Override
		protected ViewHolder newHolder() {
			return new ViewHolder() {
				TextView tv_item;

				@Override
				protected View init(LayoutInflater inflater) {
					View view = inflater.inflate(R.layout.owner_adapter_repair_item, null);
					tv_item = (TextView) view.findViewById(R.id.tv_item);
					return view;
				}

				@Override
				protected void update() {
					tv_item.setText(get(position).getDesp());
					tv_item.setSelected(position == selectedIndex);
				}
			};
		}
	}
}
