/*
 * Drives an operator filter list whose first and last items are fixed entries with built-in icons,
 * while items between them are operators identified by id and shown with a loaded logo. Selection
 * lives on the OperatorFilter beans, and the helpers toggle one item, bulk-set items, restore
 * choices from a comma-separated id string, and turn the middle selections back into such a
 * string. The isRefresh flag stops logo reloading once the user starts changing selections.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.bean.searchconditon.OperatorFilter;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class OperatorScreeningAdapter extends EasyAdapter<OperatorFilter>{

	private DisplayImageOptions option;
	private boolean isRefresh;//是否需要刷新（重新加载运营商logo）
	
	public OperatorScreeningAdapter(Context context, List<OperatorFilter> items) {
		super(context, items);
		// Copies the shared default image options, uses one placeholder for empty, failed and
		// loading images, and rounds logos by a radius taken from a dimension resource.
		this.option = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).showImageOnLoading(R.drawable.touxiang)
				.displayer(new RoundedBitmapDisplayer((int)context.getResources().getDimension(R.dimen.h40)))
				.build();
		// Logos load on the first renders; selection changes later switch this off.
		isRefresh = true;
	}

	@Override
	protected EasyAdapter<OperatorFilter>.ViewHolder newHolder() {
		return new EasyAdapter<OperatorFilter>.ViewHolder() {
			
			private ImageView iv_operator;
			private ImageView iv_check;
			private TextView tv_name;
			private View view_bg;
			
			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_operator_filter, null);
				iv_operator = (ImageView) view.findViewById(R.id.iv_operator);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				iv_check = (ImageView) view.findViewById(R.id.iv_check);
				view_bg = view.findViewById(R.id.view_bg);
				return view;
			}

			@Override
			protected void update() {
				OperatorFilter operatorFilter = items.get(position);
				if(operatorFilter!=null){
					tv_name.setText(operatorFilter.getName());
					iv_check.setSelected(operatorFilter.isSelected());
					view_bg.setSelected(operatorFilter.isSelected());
					iv_operator.setSelected(operatorFilter.isSelected());

					if(operatorFilter.isSelected()){
						tv_name.setTextColor(context.getResources().getColor(R.color.text_black));
					}else{
						tv_name.setTextColor(context.getResources().getColor(R.color.text_gray));
					}
					
					//第一项（个人桩）、最后一项（其他运营商）显示固定图标，其余加载运营商logo
					if(position==0){
						iv_operator.setImageResource(R.drawable.check_personal_icon);
					}else if(position==items.size()-1){
						iv_operator.setImageResource(R.drawable.check_other_icon);
					}else{
						// When false, the logo load is skipped and the ImageView keeps the bitmap
						// it already shows, so toggling a selection does not refetch logos.
						if(isRefresh){
							ImageLoaderManager.getInstance().displayImage(operatorFilter.getCompLogo(), iv_operator, option);
						}
					}
				}
			}
		};
	}

	public void setItemSelect(int position){
		// Flips one item and stops logo reloading for the redraw that follows.
		isRefresh = false;
		items.get(position).setIsSelected(!items.get(position).isSelected());
		notifyDataSetChanged();
	}
	
	public void setItemSelect(int position,boolean isSelect){
		// Unlike the toggle overload, this leaves isRefresh unchanged, so logos load again on the
		// redraw if it is still true.
		items.get(position).setIsSelected(isSelect);
		notifyDataSetChanged();
	}
	
	public void setItemSelect(String operatorFilters){
		// Only middle items can be marked, and items never become unselected here; no redraw is
		// requested, so the change appears at the next refresh. For example, "3,7" selects the
		// middle items whose ids are "3" and "7".
		if(EmptyUtil.notEmpty(operatorFilters)){
			String[] ids = operatorFilters.split(",");
			int size = items.size();
			for(int i=1;i<size-1;i++){
				OperatorFilter operatorFilter = items.get(i);
				for(String id:ids){
					if(id.equals(operatorFilter.getId())){
						operatorFilter.setIsSelected(true);
						break;
					}
				}
			}
		}
	}
	
	//判断其他运营商是否点击
	public boolean hasOtherOperator(){
		// Reads the last item, so an empty list throws IndexOutOfBoundsException.
		return items.get(items.size()-1).isSelected();
	}
	
	//判断个人桩是否点击
	public boolean hasPersonalPile(){
		return items.get(0).isSelected();
	}
	
	//判断是否全选
	public boolean isAllSelected(){
		int size = items.size();
		// Checks from index 1 to the end, so the last fixed item counts but the first does not.
		for(int i=1;i<size;i++){
			OperatorFilter operatorFilter = items.get(i);
			if(!operatorFilter.isSelected()){
				return false;
			}
		}
		return true;
	}
	
	//判断是否全为不选
	public boolean isAllNotSelected(){
		int size = items.size();
		// Checks only the middle operators; both fixed items are ignored.
		for(int i=1;i<size-1;i++){
			OperatorFilter operatorFilter = items.get(i);
			if(operatorFilter.isSelected()){
				return false;
			}
		}
		return true;
	}
	
	//设置全选或全不选
	public void setAllSelected(boolean isSelected){
		isRefresh = false;
		int size = items.size();
		// Starts at 1, so the first fixed item keeps its state while the last one follows the new
		// value.
		for(int i=1;i<size;i++){
			items.get(i).setIsSelected(isSelected);
		}
		notifyDataSetChanged();
	}
	
	/*
	 * 获取选中的运营商id，以逗号拼接（不含首项个人桩和末项其他运营商）
	 */
	public String getOperatorFilters(){
		// With middle items "3" and "7" selected this yields "3,7"; with none selected it returns
		// an empty string.
		StringBuffer sb = new StringBuffer();
		int size = items.size();
		for(int i=1;i<size-1;i++){
			if(items.get(i).isSelected()){
				if(sb.length()>0){
					sb.append(",");
				}
				sb.append(items.get(i).getId());
			}
		}
		return sb.toString();
	}
	
}
