/*
 * Backs a two-level expandable list: each group row is an operator, and its child rows mix that
 * operator's own discounts with per-station discount blocks. getChildrenCount and getChild flatten
 * the same data in the same order. Operator discounts come first, then each station as a header
 * entry followed by its priced entries, so one child position indexes one flat sequence. getChild
 * also writes display indexes and a last flag onto the beans, and getChildView reads them back to
 * pick one of three row layouts. add swaps in a whole new list and redraws.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.velrotro.hssy.bean.Discount;
import com.velrotro.hssy.bean.StationDiscount;
import com.velrotro.hssy.bean.StationDiscountList;
import com.velrotro.hssy.bean.searchconditon.Operator;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class OperatorDiscountNewAdapter extends BaseExpandableListAdapter{

	private Context context;
	/**
	 * May be null; every count and lookup treats a null list as having no groups.
	 */
	private List<Operator> items;
	
	public OperatorDiscountNewAdapter(Context context,List<Operator> items){
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Replaces the list rather than appending to it, and keeps the caller's list object instead of
	 * a copy.
	 */
	public void add(List<Operator> items){
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return items==null ? 0 : items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count must match the flat sequence built in getChild: each station adds one header
		// row plus its entries. For example, 2 operator discounts and one station with 3 entries
		// give 2 + 1 + 3 = 6 children.
		int count = 0;
		if(items!=null && items.get(groupPosition)!=null){
			List<Discount> discountListPrices = items.get(groupPosition).getOperatorDiscount();
			List<StationDiscount> stationDiscountList = items.get(groupPosition).getStationDiscount();
			if(discountListPrices!=null){
				count = discountListPrices.size();
			}
			if(stationDiscountList!=null){
				for (StationDiscount sd : stationDiscountList) {
					count++;
					List<StationDiscountList> discounts = sd.getDiscountListPriceList();
					if(discounts!=null){
						count+=discounts.size();
					}
				}
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items!=null && items.size()>groupPosition ? items.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns operator discounts directly when the position falls inside them. Otherwise it
		// rebuilds the full flat list and indexes into it. It also mutates the beans' index
		// fields, so the numbers shown always come from the latest call.
		Discount discount = null;
		if(items!=null && items.get(groupPosition)!=null){
			List<Discount> discountListPrices = items.get(groupPosition).getOperatorDiscount();
			List<StationDiscount> stationDiscountList = items.get(groupPosition).getStationDiscount();
			List<Discount> discountList = new ArrayList<>();
			if(discountListPrices!=null){
				if(childPosition<discountListPrices.size()){
					discount = discountListPrices.get(childPosition);
					// Indexes are 1-based so the first operator discount has index 1, which
					// getChildView uses to show the operator tag once.
					discount.setIndex(childPosition+1);
					if(childPosition==discountListPrices.size()-1){
						// Marks the final operator discount so its row draws the separator line
						// before the station section.
						discount.setLastIndex(true);
					}
					return discount;
				}
				// Operator discounts are copied in first so later positions still line up with the
				// counting in getChildrenCount.
				discountList.addAll(discountListPrices);
			}
			if(stationDiscountList!=null){
				for (int b = 0; b < stationDiscountList.size(); b++) {
					StationDiscount sd = stationDiscountList.get(b);
					// Stations are numbered from 1 so only the first station header shows the
					// station section tag.
					sd.setIndex(b+1);
					discountList.add(sd);
					List<StationDiscountList> discounts = sd.getDiscountListPriceList();
					if(discounts!=null){
						for (int a = 0; a < discounts.size(); a++) {
							Discount dd = discounts.get(a);
							// Entries restart at 1 under each station, giving titles like label 1,
							// label 2 per station.
							dd.setIndex(a+1);
						}
						discountList.addAll(discounts);
					}
				}
				// Continuing the example of 2 operator discounts and one station with 3 entries,
				// position 2 is the station header and positions 3 to 5 are its entries with
				// indexes 1 to 3.
				discount = discountList.get(childPosition);
			}
		}
		return discount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions; with hasStableIds false the list does not expect an id to stay
		// with one item.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		OperatorViewHolder holder = null;
		// A recycled view already carries its holder in its tag, so the findViewById lookups run
		// only on first inflation.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.adapter_operators, null);
			holder = new OperatorViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		}else{
			holder = (OperatorViewHolder) convertView.getTag();
		}
		
		Operator operator = (Operator) getGroup(groupPosition);
		if(operator!=null){
			holder.tv_name.setText(operator.getOperatorName());
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// One layout serves all three child kinds, so each branch below sets visibility explicitly
		// rather than trusting the state left by the row's previous use.
		StationViewHolder holder = null;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.adapter_station_discount, null);
			holder = new StationViewHolder();
			holder.tv_station_name = (TextView) convertView.findViewById(R.id.tv_station_name);
			holder.tv_station_period = (TextView) convertView.findViewById(R.id.tv_station_period);
			holder.tv_operator_period = (TextView) convertView.findViewById(R.id.tv_operator_period);
			holder.tv_open_inner_discount = (TextView) convertView.findViewById(R.id.tv_open_inner_discount);
			holder.tv_open_outer_discount = (TextView) convertView.findViewById(R.id.tv_open_outer_discount);
			holder.tv_open_inner_discount_tag = (TextView) convertView.findViewById(R.id.tv_open_inner_discount_tag);
			holder.tv_open_outer_discount_tag = (TextView) convertView.findViewById(R.id.tv_open_outer_discount_tag);
			holder.tv_discount_tag = (TextView) convertView.findViewById(R.id.tv_discount_tag);
			holder.tv_discount_title = (TextView) convertView.findViewById(R.id.tv_discount_title);
			holder.ll_open_inner_discount = (LinearLayout) convertView.findViewById(R.id.ll_open_inner_discount);
			holder.ll_open_outer_discount = (LinearLayout) convertView.findViewById(R.id.ll_open_outer_discount);
			holder.ll_station_period = (LinearLayout) convertView.findViewById(R.id.ll_station_period);
			holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			holder.ll_station_name = (LinearLayout) convertView.findViewById(R.id.ll_station_name);
			holder.view_margin =  convertView.findViewById(R.id.view_margin);
			holder.view_line =  convertView.findViewById(R.id.view_line);

			convertView.setTag(holder);
		}else{
			holder = (StationViewHolder) convertView.getTag();
		}
		
		Discount discount = (Discount) getChild(groupPosition, childPosition);
		if(discount!=null){
			// The two subtype checks must come before the final else, which handles plain operator
			// discounts.
			if(discount instanceof StationDiscount){
				if(discount.getIndex()==1){
					holder.tv_discount_tag.setVisibility(View.VISIBLE);
					holder.tv_discount_tag.setText(R.string.station_discount);
				}else{
					holder.tv_discount_tag.setVisibility(View.GONE);
				}
				holder.view_line.setVisibility(View.GONE);
				holder.ll_station_name.setVisibility(View.VISIBLE);
				holder.tv_operator_period.setVisibility(View.GONE);

				// Shows the station name, falls back to the station id when the name is empty, and
				// hides the field when both are empty.
				if(EmptyUtil.notEmpty(((StationDiscount) discount).getStationName())){
					holder.tv_station_name.setVisibility(View.VISIBLE);
					holder.tv_station_name.setText(((StationDiscount) discount).getStationName());
				}else if(EmptyUtil.notEmpty(((StationDiscount) discount).getStationId())){
					holder.tv_station_name.setVisibility(View.VISIBLE);
					holder.tv_station_name.setText(((StationDiscount) discount).getStationId());
				}else{
					holder.tv_station_name.setVisibility(View.GONE);
				}
				holder.ll_station_period.setVisibility(View.GONE);
				holder.ll_bottom.setVisibility(View.GONE);

			}else if(discount instanceof StationDiscountList){
				holder.view_line.setVisibility(View.GONE);
				holder.tv_discount_tag.setVisibility(View.GONE);
				holder.ll_station_name.setVisibility(View.GONE);
				holder.ll_station_period.setVisibility(View.VISIBLE);
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.view_margin.setVisibility(View.VISIBLE);
				holder.tv_operator_period.setVisibility(View.GONE);

				// The title is a fixed label followed by the entry's index within its station.
				holder.tv_discount_title.setText("优惠"+discount.getIndex());
				if(EmptyUtil.isEmpty(discount.getDiscountPeriod())){
					holder.tv_station_period.setVisibility(View.GONE);
				}else{
					holder.tv_station_period.setVisibility(View.VISIBLE);
					holder.tv_station_period.setText(discount.getDiscountPeriod());
				}

				// A null inner or outer value hides that whole row; otherwise the value is
				// inserted into the shared discount format string.
				if(discount.getDiscountInner()==null){
					holder.ll_open_inner_discount.setVisibility(View.GONE);
				}else{
					holder.ll_open_inner_discount.setVisibility(View.VISIBLE);
					holder.tv_open_inner_discount_tag.setText(R.string.station_inner);
					holder.tv_open_inner_discount.setText(String.format(context.getString(R.string.discount), discount.getDiscountInner()));
				}

				if(discount.getDiscountOuter()==null){
					holder.ll_open_outer_discount.setVisibility(View.GONE);
				}else{
					holder.ll_open_outer_discount.setVisibility(View.VISIBLE);
					holder.tv_open_outer_discount_tag.setText(R.string.station_outer);
					holder.tv_open_outer_discount.setText(String.format(context.getString(R.string.discount), discount.getDiscountOuter()));
				}

			}else{
				// Operator discounts reuse the station name view as their title and show the
				// period in a separate operator view.
				holder.tv_discount_tag.setVisibility(View.GONE);
				holder.ll_station_name.setVisibility(View.VISIBLE);
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.view_margin.setVisibility(View.GONE);
				holder.tv_station_name.setVisibility(View.VISIBLE);
				holder.ll_station_period.setVisibility(View.GONE);

				if(discount.getIndex()==1){
					holder.tv_discount_tag.setVisibility(View.VISIBLE);
					holder.tv_discount_tag.setText(R.string.operator_discount);
				}else{
					holder.tv_discount_tag.setVisibility(View.GONE);
				}

				holder.tv_station_name.setText("优惠"+discount.getIndex());

				if(EmptyUtil.isEmpty(discount.getDiscountPeriod())){
					holder.tv_operator_period.setVisibility(View.GONE);
				}else{
					holder.tv_operator_period.setVisibility(View.VISIBLE);
					holder.tv_operator_period.setText(discount.getDiscountPeriod());
				}

				if(discount.getDiscountInner()==null){
					holder.ll_open_inner_discount.setVisibility(View.GONE);
				}else{
					holder.ll_open_inner_discount.setVisibility(View.VISIBLE);
					holder.tv_open_inner_discount_tag.setText(R.string.open_inner);
					holder.tv_open_inner_discount.setText(String.format(context.getString(R.string.discount), discount.getDiscountInner()));
				}

				if(discount.getDiscountOuter()==null){
					holder.ll_open_outer_discount.setVisibility(View.GONE);
				}else{
					holder.ll_open_outer_discount.setVisibility(View.VISIBLE);
					holder.tv_open_outer_discount_tag.setText(R.string.open_outer);
					holder.tv_open_outer_discount.setText(String.format(context.getString(R.string.discount), discount.getDiscountOuter()));
				}

				// Only the operator discount flagged in getChild as last draws the separator line.
				if(discount.isLastIndex()){
					holder.view_line.setVisibility(View.VISIBLE);
				}else{
					holder.view_line.setVisibility(View.GONE);
				}
			}
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows ignore taps; they are display-only.
		return false;
	}

	/**
	 * Caches the single name view of the group row layout.
	 */
	class OperatorViewHolder{
		TextView tv_name;
	}
	
	/**
	 * Holds views for all three child layouts, since one inflated layout is shown, hidden and
	 * reused across them.
	 */
	class StationViewHolder{
		TextView tv_station_name;
		TextView tv_station_period;
		TextView tv_discount_tag;
		TextView tv_discount_title;
		TextView tv_operator_period;
		TextView tv_open_inner_discount;
		TextView tv_open_outer_discount;
		TextView tv_open_inner_discount_tag;
		TextView tv_open_outer_discount_tag;
		LinearLayout ll_open_inner_discount;
		LinearLayout ll_open_outer_discount;
		LinearLayout ll_station_period;
		LinearLayout ll_station_name;
		LinearLayout ll_bottom;
		View view_margin;
		View view_line;
	}

}
