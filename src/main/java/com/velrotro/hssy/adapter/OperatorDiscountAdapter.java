/*
 * Shows operators as sections of a list, each with a header row and a flat run of discount rows
 * below it. getCountForSection and getItem share one row order. First come the operator's own
 * discounts, then, for each station, a station row followed by that station's discount entries.
 * getItem rebuilds this order on every call and stamps each bean with a 1-based index. getItemView
 * picks the row style from the bean's runtime type and that index. The items list is the caller's
 * own and is changed in place by add and clear.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class OperatorDiscountAdapter extends SectionedBaseAdapter {
	/**
	 * Used to inflate rows and to resolve the string resources formatted into them.
	 */
	private Context context;
	/**
	 * One Operator per section, held by reference to the constructor's list; when null, the
	 * adapter reports no sections.
	 */
	private List<Operator> items;

	public OperatorDiscountAdapter(Context context, List<Operator> items) {
		this.context = context;
		this.items = items;
	}

	/** add datas **/
	public void add(List<Operator> items) {
		// Appends only when the adapter was built with a non-null list; otherwise the call does
		// nothing and nothing is refreshed.
		if (this.items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}

	}

	/** clear list **/
	public void clear() {
		// Empties the constructor's list itself, so the caller sees it emptied too; a null list is
		// left alone.
		if (items != null) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int section, int position) {
		// Stays null when the section is null, or when the position is past the operator discounts
		// and there are no station discounts.
		Discount discount = null;
		
		// section must be below getSectionCount; a larger value makes items.get throw
		// IndexOutOfBoundsException.
		if(items == null  || items.get(section) == null){
			return discount;
		}

		List<Discount> discountListPrices = items.get(section)
				.getOperatorDiscount();
		List<StationDiscount> stationDiscountList = items.get(section)
				.getStationDiscount();

		// Flattened rows of the section, in the same order getCountForSection counts them.
		List<Discount> discountList = new ArrayList<Discount>();

		if (discountListPrices != null) {// 运营商优惠不为空
			// Positions within the operator discounts are answered directly, without building the
			// rest of the list.
			if (position < discountListPrices.size()) {
				discount = discountListPrices.get(position);
				// The index is 1-based; getItemView shows the section tag only on index 1 and uses
				// the index in the row label.
				discount.setIndex(position + 1);
				// Flags the final operator discount so getItemView draws the separator line under
				// it.
				if (position == discountListPrices.size() - 1) {
					discount.setLastIndex(true);
				}
				return discount;
			}
			// Kept at the front so position still counts from the section start: with 2 operator
			// discounts, position 2 lands on discountList index 2, the first station row.
			discountList.addAll(discountListPrices);
		}

		if (stationDiscountList != null) {// 站点优惠不为空
			for (int i = 0; i < stationDiscountList.size(); i++) {
				StationDiscount sd = stationDiscountList.get(i);
				// Stations are numbered 1-based in order, and each station's entries restart at 1.
				sd.setIndex(i + 1);
				discountList.add(sd);
				List<StationDiscountList> discounts = sd
						.getDiscountListPriceList();
				if (discounts != null) {
					for (int j = 0; j < discounts.size(); j++) {
						Discount dd = discounts.get(j);
						dd.setIndex(j + 1);
					}
					// A station's entries follow directly after its own station row.
					discountList.addAll(discounts);
				}
			}
			// Example: 2 operator discounts and one station with 3 entries give [op1, op2,
			// station1, d1, d2, d3]; position 2 returns the station row and position 5 its third
			// entry.
			discount = discountList.get(position);
		}

		return discount;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// A null list yields zero sections.
		return items == null ? 0 : items.size();
	}

	@Override
	public int getCountForSection(int section) {
		if (items == null || items.get(section) == null) {
			return 0;
		}
		List<Discount> discountListPrices = items.get(section)
				.getOperatorDiscount();
		List<StationDiscount> stationDiscountList = items.get(section)
				.getStationDiscount();

		int count = 0;
		if (discountListPrices != null) {// 运营商优惠不为空
			// Each operator discount is one row.
			count = discountListPrices.size();

		}

		if (stationDiscountList != null) {// 站点优惠不为空

			for (StationDiscount sd : stationDiscountList) {
				// One row for the station itself, then one per entry; the example above counts 2 +
				// (1 + 3) = 6, matching getItem's list.
				count += 1;
				List<StationDiscountList> discounts = sd
						.getDiscountListPriceList();
				if (discounts != null) {
					count += discounts.size();
				}
			}
		}
		return count;
	}

	@Override
	public Object getSection(int section) {
		// Unlike getItem and getCountForSection, this checks the bound and returns null instead of
		// throwing.
		return items == null || items.size() <= section ? null : items
				.get(section);
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		OperatorViewHolder operatorViewHolder = null;
		// Header views are recycled: a new one is inflated and tagged with its holder only when no
		// view is passed in.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_operators,
					null);
			operatorViewHolder = new OperatorViewHolder();
			operatorViewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(operatorViewHolder);
		} else {
			operatorViewHolder = (OperatorViewHolder) convertView.getTag();
		}

		Operator op = (Operator) getSection(section);
		// With no operator, the name is left unchanged.
		if (op != null) {
			operatorViewHolder.tv_name.setText(op.getOperatorName());
		}

		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		StationViewHolder stationViewHolder = null;
		// The same recycling pattern applies: the holder is created once per inflated view and
		// kept in its tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_station_discount, null);
			stationViewHolder = new StationViewHolder();

			stationViewHolder.tv_station_name = (TextView) convertView
					.findViewById(R.id.tv_station_name);
			stationViewHolder.tv_station_period = (TextView) convertView
					.findViewById(R.id.tv_station_period);
			stationViewHolder.tv_operator_period = (TextView) convertView
					.findViewById(R.id.tv_operator_period);
			stationViewHolder.tv_open_inner_discount = (TextView) convertView
					.findViewById(R.id.tv_open_inner_discount);
			stationViewHolder.tv_open_outer_discount = (TextView) convertView
					.findViewById(R.id.tv_open_outer_discount);
			stationViewHolder.tv_open_inner_discount_tag = (TextView) convertView
					.findViewById(R.id.tv_open_inner_discount_tag);
			stationViewHolder.tv_open_outer_discount_tag = (TextView) convertView
					.findViewById(R.id.tv_open_outer_discount_tag);
			stationViewHolder.tv_discount_tag = (TextView) convertView
					.findViewById(R.id.tv_discount_tag);
			stationViewHolder.tv_discount_title = (TextView) convertView
					.findViewById(R.id.tv_discount_title);

			stationViewHolder.ll_open_inner_discount = (LinearLayout) convertView
					.findViewById(R.id.ll_open_inner_discount);
			stationViewHolder.ll_open_outer_discount = (LinearLayout) convertView
					.findViewById(R.id.ll_open_outer_discount);
			stationViewHolder.ll_station_period = (LinearLayout) convertView
					.findViewById(R.id.ll_station_period);
			stationViewHolder.ll_bottom = (LinearLayout) convertView
					.findViewById(R.id.ll_bottom);
			stationViewHolder.ll_station_name = (LinearLayout) convertView
					.findViewById(R.id.ll_station_name);
			stationViewHolder.view_margin = convertView
					.findViewById(R.id.view_margin);
			
			stationViewHolder.view_line = convertView
					.findViewById(R.id.view_line);
			convertView.setTag(stationViewHolder);
		} else {
			stationViewHolder = (StationViewHolder) convertView.getTag();
		}
		// getItem maps the position to a bean; a null result leaves the recycled view as it was.
		Discount discount = (Discount) getItem(section, position);
		if (discount != null) {
			// Three row styles follow: a station row, one of a station's entries, and anything
			// else as an operator discount. Each branch sets visibility itself because a recycled
			// view may last have shown another style.
			if (discount instanceof StationDiscount) {
				// Only the first station shows the station-discount tag, marking where the station
				// group begins.
				if (discount.getIndex() == 1) {
					stationViewHolder.tv_discount_tag.setVisibility(View.VISIBLE);
					stationViewHolder.tv_discount_tag.setText(R.string.station_discount);
				}else {
					stationViewHolder.tv_discount_tag.setVisibility(View.GONE);
				}
				stationViewHolder.view_line.setVisibility(View.GONE);
				stationViewHolder.ll_station_name.setVisibility(View.VISIBLE);
				stationViewHolder.tv_operator_period.setVisibility(View.GONE);
				stationViewHolder.tv_station_name.setVisibility(View.VISIBLE);
				// Falls back from station name to station id; with neither, the name field is
				// hidden.
				if(EmptyUtil.notEmpty(((StationDiscount) discount).getStationName())){
					stationViewHolder.tv_station_name.setText(((StationDiscount) discount).getStationName());
				}else if(EmptyUtil.notEmpty(((StationDiscount) discount).getStationId())){
					stationViewHolder.tv_station_name.setText(((StationDiscount) discount).getStationId());
				}else{
					stationViewHolder.tv_station_name.setVisibility(View.GONE);
				}
				
				
				stationViewHolder.ll_station_period.setVisibility(View.GONE);
				stationViewHolder.ll_bottom.setVisibility(View.GONE);
			} else if (discount instanceof StationDiscountList) {
				stationViewHolder.view_line.setVisibility(View.GONE);
				stationViewHolder.tv_discount_tag.setVisibility(View.GONE);
				stationViewHolder.ll_station_name.setVisibility(View.GONE);
				
				stationViewHolder.ll_station_period.setVisibility(View.VISIBLE);
				stationViewHolder.ll_bottom.setVisibility(View.VISIBLE);
				
				stationViewHolder.view_margin.setVisibility(View.VISIBLE);
				stationViewHolder.tv_operator_period.setVisibility(View.GONE);
				// The label is fixed text plus the 1-based index, so a station's second entry
				// reads 优惠2.
				stationViewHolder.tv_discount_title.setText("优惠" + discount.getIndex());
				
				// The period string is the argument to the valid_time format.
				if (EmptyUtil.isEmpty(discount.getDiscountPeriod())) {
					stationViewHolder.tv_station_period.setVisibility(View.GONE);
				} else {
					stationViewHolder.tv_station_period.setVisibility(View.VISIBLE);
					stationViewHolder.tv_station_period.setText(String.format(
							context.getString(R.string.valid_time),
							discount.getDiscountPeriod()));
				}

				// A null inner or outer value hides the whole line, not just the number.
				if (discount.getDiscountInner() == null) {
					stationViewHolder.ll_open_inner_discount
							.setVisibility(View.GONE);
				} else {
					stationViewHolder.ll_open_inner_discount
							.setVisibility(View.VISIBLE);
					// Station entries use the station_inner and station_outer tags; operator
					// discounts use open_inner and open_outer in the same views.
					stationViewHolder.tv_open_inner_discount_tag
							.setText(R.string.station_inner);
					stationViewHolder.tv_open_inner_discount.setText(String
							.format(context.getString(R.string.discount),
									discount.getDiscountInner()));
				}

				if (discount.getDiscountOuter() == null) {
					stationViewHolder.ll_open_outer_discount
							.setVisibility(View.GONE);
				} else {
					stationViewHolder.ll_open_outer_discount
							.setVisibility(View.VISIBLE);
					stationViewHolder.tv_open_outer_discount_tag
							.setText(R.string.station_outer);
					stationViewHolder.tv_open_outer_discount.setText(String
							.format(context.getString(R.string.discount),
									discount.getDiscountOuter()));
				}
				

			} else {
				stationViewHolder.tv_discount_tag.setVisibility(View.GONE);
				stationViewHolder.ll_station_name.setVisibility(View.VISIBLE);
				stationViewHolder.ll_bottom.setVisibility(View.VISIBLE);
				stationViewHolder.view_margin.setVisibility(View.GONE);
				stationViewHolder.tv_station_name.setVisibility(View.VISIBLE);
				stationViewHolder.ll_station_period.setVisibility(View.GONE);

				// Only the first operator discount shows the operator-discount tag.
				if (discount.getIndex() == 1) {
					stationViewHolder.tv_discount_tag.setVisibility(View.VISIBLE);
					stationViewHolder.tv_discount_tag.setText(R.string.operator_discount);
				}else {
					stationViewHolder.tv_discount_tag.setVisibility(View.GONE);
				}
				
				// Operator rows put their label in the station-name field, while station entries
				// use tv_discount_title.
				stationViewHolder.tv_station_name.setText("优惠" + discount.getIndex());
				

			
				// 候有效期显示
				if (EmptyUtil.isEmpty(discount.getDiscountPeriod())) {
					// Operator discounts show their period in tv_operator_period, while station
					// entries use tv_station_period.
					stationViewHolder.tv_operator_period.setVisibility(View.GONE);
				} else {
					stationViewHolder.tv_operator_period.setVisibility(View.VISIBLE);
					stationViewHolder.tv_operator_period.setText(String.format(
							context.getString(R.string.valid_time),
							discount.getDiscountPeriod()));
				}

				if (discount.getDiscountInner() == null) {
					stationViewHolder.ll_open_inner_discount
							.setVisibility(View.GONE);
				} else {
					stationViewHolder.ll_open_inner_discount
							.setVisibility(View.VISIBLE);
					stationViewHolder.tv_open_inner_discount_tag
							.setText(R.string.open_inner);
					stationViewHolder.tv_open_inner_discount.setText(String
							.format(context.getString(R.string.discount),
									discount.getDiscountInner()));
				}

				if (discount.getDiscountOuter() == null) {
					stationViewHolder.ll_open_outer_discount
							.setVisibility(View.GONE);
				} else {
					stationViewHolder.ll_open_outer_discount
							.setVisibility(View.VISIBLE);
					stationViewHolder.tv_open_outer_discount_tag
							.setText(R.string.open_outer);
					stationViewHolder.tv_open_outer_discount.setText(String
							.format(context.getString(R.string.discount),
									discount.getDiscountOuter()));
				}

				// The separator shows only under the operator discount that getItem flagged as
				// last.
				if (discount.isLastIndex()) {
					stationViewHolder.view_line.setVisibility(View.VISIBLE);
				} else {
					stationViewHolder.view_line.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Cached subviews of one discount row, kept in the row's tag; each item branch shows or hides
	 * a different subset.
	 */
	class StationViewHolder {
		TextView tv_station_name;
		TextView tv_station_period;
		TextView tv_operator_period;
		TextView tv_open_inner_discount;
		TextView tv_open_outer_discount;
		TextView tv_open_inner_discount_tag;
		TextView tv_open_outer_discount_tag;
		TextView tv_discount_tag;
		TextView tv_discount_title;
		LinearLayout ll_open_inner_discount;
		LinearLayout ll_open_outer_discount;
		LinearLayout ll_station_period;
		LinearLayout ll_bottom;
		View view_margin;
		LinearLayout ll_station_name;
		View view_line;
	}

	/**
	 * Cached name field of a section header row.
	 */
	class OperatorViewHolder {
		TextView tv_name;
	}

}
