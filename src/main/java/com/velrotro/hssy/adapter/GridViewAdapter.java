/*
 * Shows a list of image URLs as grid cells, each loaded with the image loader's default options.
 * setDatas replaces the whole list and refreshes the grid.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * 图片网格：每格显示一张网络图片（打点记录的照片）。
 */
public class GridViewAdapter extends EasyAdapter<String> {

	public GridViewAdapter(Context context, List<String> items) {
		super(context, items);
	}

	/** 换成这组图片地址，null 时清空 */
	public void setDatas(List<String> datas) {
		// Clears and refills the adapter's own list instead of swapping it, so the base adapter
		// keeps the same list object.
		items.clear();
		if (datas != null) {
			items.addAll(datas);
		}
		notifyDataSetChanged();
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			ImageView iv_image;

			@Override
			protected View init(LayoutInflater inflater) {
				View view = inflater.inflate(R.layout.item_published_grida, null);
				iv_image = (ImageView) view.findViewById(R.id.item_grida_image);
				return view;
			}

			@Override
			protected void update() {
				// The URL at this position is loaded again on every bind, using the loader's
				// default options.
				ImageLoaderManager.getInstance().displayImage(items.get(position), iv_image,
						ImageLoaderManager.getInstance().getDefaultDisplayOptions());
			}
		};
	}
}
