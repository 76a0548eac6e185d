/*
 * Binds MenuItem entries to rows from the adapter_img_text layout, each showing an image resource
 * and a name.
 */
package com.velrotro.xs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.bean.MenuItem;

import java.util.List;

public class MenuItemAdapter extends EasyAdapter<MenuItem> {

	public MenuItemAdapter(Context context, List<MenuItem> items) {
		super(context, items);
	}

	/**
	 * Returns the adapter's own list rather than a copy.
	 */
	public List<MenuItem> getItems() {
		return items;
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			ImageView iv;
			TextView tv_name;

			@Override
			protected View init(LayoutInflater arg0) {
				View view = arg0.inflate(R.layout.adapter_img_text, null);
				iv = (ImageView) view.findViewById(R.id.iv);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				return view;
			}

			@Override
			protected void update() {
				// A null entry leaves the views with whatever init or an earlier update put there.
				MenuItem menuItem = items.get(position);
				if (menuItem != null) {
					iv.setImageResource(menuItem.getImgRes());
					tv_name.setText(menuItem.getName());
				}
			}
		};
	}
}
