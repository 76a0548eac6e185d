/*
 * Feeds a RecyclerView in which each row is a LineChartView that draws one click-count item joined
 * to its neighbours. add() puts a new batch in front in reverse order and recomputes one vertical
 * scale shared by all rows from the largest count. onBindViewHolder hands each chart the item plus
 * the items on either side of it. A chart click reports the item and its index to the registered
 * listener, then rebinds every row.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrotro.hssy.bean.ADClickItem;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssy.view.LineChartView;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class ADClickStatisticAdapter extends
											RecyclerView.Adapter<ADClickStatisticAdapter.ViewHolder>
{
	private LayoutInflater mInflater;

	private List<ADClickItem> mDatas;

	/**
	 * Pixels per count, shared by every row; it stays 1 until add() finds a maximum above zero.
	 */
	private float scale = 1;

	private Context context;

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	// 创建ViewHolder
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		LineChartView chart;

		public ViewHolder(View arg0)
		{
			super(arg0);
		}

	}

	/**
	 * The list is stored as given, not copied, so clear() and add() also change the caller's list.
	 */
	public ADClickStatisticAdapter(Context context, List<ADClickItem> datats)
	{
		mInflater = LayoutInflater.from(context);
		this.mDatas = datats;
		this.context = context;
	}

	public void clear(){
		if (mDatas != null)
		{
			mDatas.clear();
			notifyDataSetChanged();
		}
	}

	public List<ADClickItem> getmDatas(){
		return mDatas;
	}

	/**
	 * The batch goes in front, reversed: with [A, B] held and [C, D] passed, the list becomes [D,
	 * C, A, B]. Nothing happens when the held list is null.
	 */
	public void add(List<ADClickItem> datas){

		if (this.mDatas != null)
		{
			List<ADClickItem> params = new ArrayList<ADClickItem>();
			for (int i = datas.size() - 1; i >= 0; i--)
			{
				params.add(datas.get(i));
			}
			for (ADClickItem ADClickItem : mDatas)
			{
				params.add(ADClickItem);
			}
			mDatas.clear();
			mDatas.addAll(params);

			// The scale maps the largest count to the h180 dimension: if h180 is 360 px and the
			// maximum is 12, the scale is 30. A maximum of zero or less keeps 1, and a null result
			// skips the refresh.
			ADClickItem maxProfit  =  ADClickItem.getMaxValue(mDatas);

			if(maxProfit != null){
				if(maxProfit.getCount() <= 0){
					scale = 1;
				}else{
					scale = context.getResources().getDimensionPixelSize(R.dimen.h180) / maxProfit.getCount();
				}
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = mInflater.inflate(R.layout.adapter_ad_click_item,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.chart = (LineChartView) view.findViewById(R.id.chart);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {
		final ADClickItem item = mDatas.get(i);
		if (item != null)
		{
			// Each chart gets its neighbours so its line meets the rows beside it. A single item
			// is drawn alone, the first and last rows get two items, and other rows get three
			// (previous, current, next). Only the final row calls setLastValue(true).
			List<ADClickItem> datas = new ArrayList<ADClickItem>();
			if (mDatas.size() == 1)
			{
				datas.add(mDatas.get(0));
				viewHolder.chart.setData(datas,scale);
			} else
			{
				if (i == 0)
				{
					datas.add(mDatas.get(0));
					datas.add(mDatas.get(1));
					viewHolder.chart.setLastValue(false);
					viewHolder.chart.setData(datas,scale);
				} else if (i == mDatas.size() - 1)
				{
					datas.add(mDatas.get(mDatas.size() - 2));
					datas.add(mDatas.get(mDatas.size() - 1));
					viewHolder.chart.setLastValue(true);
					viewHolder.chart.setData(datas,scale);
				} else
				{
					datas.add(mDatas.get(i - 1));
					datas.add(mDatas.get(i));
					datas.add(mDatas.get(i + 1));
					viewHolder.chart.setLastValue(false);
					viewHolder.chart.setData(datas,scale);
				}
			}
			// The listener captures i at bind time and is replaced on each rebind.
			viewHolder.chart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(onADStatisticChecekChangeListener != null){
						onADStatisticChecekChangeListener.onADStatisticChecekChange(mDatas.get(i),i);
					}
					LogUtils.e("jason","adapter i:"+i);
					notifyDataSetChanged();
				}
			});
		}
	}

	private OnADStatisticChecekChangeListener onADStatisticChecekChangeListener;

	public void setOnADStatisticChecekChangeListener(OnADStatisticChecekChangeListener onADStatisticChecekChangeListener){
		this.onADStatisticChecekChangeListener = onADStatisticChecekChangeListener;
	}

	public interface OnADStatisticChecekChangeListener {
		void onADStatisticChecekChange(ADClickItem item, int index);
	}
}
