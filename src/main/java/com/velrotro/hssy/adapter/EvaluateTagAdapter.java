/*
 * Shows evaluation tags as selectable cells followed by one extra "+" cell at the end. getCount
 * reports one more cell than there are tags, and getView treats the position equal to the tag
 * count as the "+" cell. Tapping a tag flips its selected flag on the shared list element and
 * redraws. Tapping "+" only forwards the position to the registered listener. The list passed in
 * is held and mutated in place, and getItems returns it for reading the selection.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.bean.EvaluateTag;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class EvaluateTagAdapter extends BaseAdapter {
	
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	private Context context;
	private List<EvaluateTag> items;

	public EvaluateTagAdapter(Context context, List<EvaluateTag> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// The extra count is the trailing "+" cell, e.g. 3 tags give 4 cells with position 3 as
		// "+".
		return items.size() + 1;
	}

	@Override
	public EvaluateTag getItem(int position) {
		return items.get(position);
	}

	public List<EvaluateTag> getItems() {
		return items;
	}

	public void add(EvaluateTag item, boolean isNotify) {
		if (items != null) {
			items.add(item);
			if (isNotify){
				notifyDataSetChanged();
			}
		}
	}

	public void add(int location, EvaluateTag item, boolean isNotify) {
		if(items != null){
			items.add(location, item);
			if (isNotify) {
				notifyDataSetChanged();
			}
		}
	}
	
	public void add(List<EvaluateTag> items, boolean isNotify) {
		if(this.items != null){
			this.items.addAll(items);
			if (isNotify) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Unlike the other add overloads, this one never calls notifyDataSetChanged, so the caller
	 * must refresh the view afterwards.
	 */
	public void add(int location, List<EvaluateTag> items) {
		if(this.items != null){
			this.items.addAll(location, items);
		}
	}

	public void remove(int location) {
		if (items != null) {
			items.remove(location);
			notifyDataSetChanged();
		}
	}

	public void remove(EvaluateTag item) {
		if(items != null){
			items.remove(item);
			notifyDataSetChanged();
		}
	}
	
	public void remove(List<EvaluateTag> items) {
		if(this.items != null){
			this.items.removeAll(items);
			notifyDataSetChanged();
		 }
	}
	
	public void clear() {
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			// The layout is inflated once per new cell, and its TextView is cached in the tag so
			// recycled views skip findViewById.
			view = LayoutInflater.from(context).inflate(R.layout.adapter_evaluate_tag, null);
			holder = new ViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.tv_tag);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The "+" cell is always shown unselected so that a recycled tag view does not keep its
		// highlight.
		if (i == items.size()){
			holder.textView.setText("+");
			holder.textView.setSelected(false);
		} else {
			EvaluateTag evaluateTag = items.get(i);
			holder.textView.setText("" + evaluateTag.getText());
			holder.textView.setSelected(evaluateTag.isSelected());
		}
		// A new listener is set on every bind because it captures this call's position.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (i == items.size()){
					if (onItemClickListener != null){
						onItemClickListener.onItemClick(i);
					}
				} else {
					// The flag is stored on the bean, so the selection lives in the list shared
					// with the caller.
					items.get(i).setSelected(!items.get(i).isSelected());
					notifyDataSetChanged();
				}
			}
		});
	    return view;
    }

	class ViewHolder {
		public TextView textView;
	}

}
