/*
 * Renders each Punctuation report as one list row. It shows the time, the address and the report's
 * images, the images through a per-row GridViewAdapter. It also composes a one-line type
 * description from the report type and its sub-codes, and colours a status label by approval
 * status. The holder's init runs once per row view and finds the child views; update runs on every
 * bind and overwrites them from items at the current position.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.bean.Punctuation;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class PunctuationRecordsAdapter extends EasyAdapter<Punctuation> {
	/**
	 * Copies the shared image loader's default options and uses one placeholder drawable for an
	 * empty URI, a failed load and loading in progress.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
			.showImageForEmptyUri(R.drawable.find_sanyoubg2).showImageOnFail(R.drawable.find_sanyoubg2)
			.showImageOnLoading(R.drawable.find_sanyoubg2).build();// 替换数据加载处理完成前显示的图片

	public PunctuationRecordsAdapter(Context context, List<Punctuation> items) {
		super(context, items);
	}
	
	/**
	 * Returns the same list that update() reads by position, so edits made through it show on the
	 * next bind.
	 */
	public List<Punctuation> getItems() {
		return items;
	}

	@Override
	protected ViewHolder newHolder() {
		// Each holder belongs to one recycled row view: init builds it once, and update refills it
		// whenever the row is bound to a position.
		return new ViewHolder() {

			TextView tv_report_status; // 上报状态
			TextView tv_reason; // 上报未通过理由
			TextView tv_time; // 审核或上报时间
			TextView tv_address; // 上报地址
			TextView tv_type; // 上报的类型
			GridView gView;
			LinearLayout ll_name;
			TextView tv_name; // 充电站或电动社区名称

			// Created once in init and refilled in update, so a recycled row reuses its grid
			// adapter instead of building a new one per bind.
			GridViewAdapter myGridadapter;

			@Override
			protected View init(LayoutInflater inflater) {
				View view = inflater.inflate(R.layout.adapter_punctuation_records, null);
				tv_report_status = (TextView) view.findViewById(R.id.tv_report_status);
				tv_reason = (TextView) view.findViewById(R.id.tv_reason);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_address = (TextView) view.findViewById(R.id.tv_address);
				tv_type = (TextView) view.findViewById(R.id.tv_type);
				gView = (GridView) view.findViewById(R.id.gView);
				ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
				tv_name = (TextView) view.findViewById(R.id.tv_name);

				myGridadapter = new GridViewAdapter(context, new ArrayList<String>());
				return view;
			}

			@Override
			protected void update() {
				Punctuation punctuation = items.get(position);
				// A null entry skips every setter, so the row keeps whatever its previous binding
				// left in the views.
				if (punctuation != null) {
					// The audit time is shown by default; the pending branch below overwrites it
					// with the report time.
					tv_time.setText(TimeUtil.format(punctuation.getAuditTime(), "yyyy-MM-dd HH:mm"));
					tv_address.setText(punctuation.getAddress());
					gView.setAdapter(myGridadapter);
					myGridadapter.setDatas(punctuation.getImgs());
					// Built from fragments that carry trailing spaces. For example, report type 1
					// with station status 2 and station type 0 yields "充电站 建设中 公共开放站".
					StringBuffer sb = new StringBuffer();
					// Types 2 and 1 show the name row and type 0 hides it. Any other type leaves
					// the description empty and the name row as the recycled view had it.
					switch (punctuation.getReportType()) {
					case 2:
						ll_name.setVisibility(View.VISIBLE);
						tv_name.setText("" + punctuation.getReportName());
						sb.append("电动社区 ");
						if (punctuation.isHasBox()) {
							sb.append("有派接箱 ");
						} else {
							sb.append("没有派接箱 ");
						}
						// For example, hasBox true and boxNumber 3 gives "电动社区 有派接箱 3个剩余派接箱接口".
						sb.append(punctuation.getBoxNumber()+"");
						sb.append("个剩余派接箱接口");
						break;
					case 1:
						ll_name.setVisibility(View.VISIBLE);
						tv_name.setText("" + punctuation.getReportName());
						sb.append("充电站 ");
						switch (punctuation.getStationStatus()) {
						case 0:
							sb.append("已投运 ");
							break;
						case 1:
							sb.append("未投运 ");
							break;
						case 2:
							sb.append("建设中 ");
							break;
						case 3:
							sb.append("规划中 ");
							break;
						// Status 4 and any unknown status both print the same fallback text.
						case 4:
							sb.append("其他 ");
							break;
						default:
							sb.append("其他 ");
							break;
						}
						switch (punctuation.getStationType()) {
						case 0:
							sb.append("公共开放站");
							break;
						case 1:
							sb.append("专用站");
							break;
						case 2:
							sb.append("其他");
							break;
					case 3:
							sb.append("瑯电充小站");
							break;
						default:
							sb.append("其他");
							break;
						}

						break;
					case 0:
						ll_name.setVisibility(View.GONE);
						sb.append("私人电桩 ");
						// Only 0 means fast charging and only 0 means running normally; every
						// other value takes the second wording.
						if (punctuation.getPileType() == 0) {
							sb.append("快充类型 ");
						} else {
							sb.append("慢充类型 ");
						}

						if (punctuation.getPileStatus() == 0) {
							sb.append("正常运行");
						} else {
							sb.append("维修中");
						}
						break;
					default:
						break;
					}
					tv_type.setText(sb.toString());

					// The reason line is visible only for status 2. Any other unlisted value
					// leaves the label's colour and text from the previous binding.
					switch (punctuation.getApprovalStatus()) {
					case 0: // 待审核
						tv_report_status.setTextColor(context.getResources().getColor(R.color.water_blue));
						tv_report_status.setText(R.string.waite_for_approved);
						tv_reason.setVisibility(View.GONE);
						// Only pending rows show the report time instead of the audit time set
						// earlier.
						tv_time.setText(TimeUtil.format(punctuation.getReportTime(), "yyyy-MM-dd HH:mm"));
						break;
					case 1: // 已通过
						tv_report_status.setTextColor(context.getResources().getColor(R.color.sky_blue));
						tv_report_status.setText(R.string.approved);
						tv_reason.setVisibility(View.GONE);
						break;
					case 2: // 未通过
						tv_report_status.setTextColor(context.getResources().getColor(R.color.red));
						tv_report_status.setText(R.string.not_approved);
						tv_reason.setVisibility(View.VISIBLE);
						tv_reason.setText(punctuation.getReason());
						break;
					default:
						break;
					}
				}
			}

		};
	}
}
