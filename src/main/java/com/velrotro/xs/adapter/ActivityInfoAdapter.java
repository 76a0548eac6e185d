/*
 * Binds a list of DynamicInfo items to rows built from the adpter_active_news layout. Each holder
 * inflates its row once in init and keeps the views; update then fills them from the item at the
 * holder's position with a title, a start-end date range, a cover image loaded through the shared
 * ImageLoaderManager, and a status label and text colors chosen by getEventsRunning.
 */
package com.velrotro.xs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.SPFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.bean.DynamicInfo;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivityInfoAdapter extends EasyAdapter<DynamicInfo> {
	private SPFile sp;
	private String userId;
	private SimpleDateFormat sdf;

	public ActivityInfoAdapter(Context context, List<DynamicInfo> items) {
		super(context, items);
		sp = new SPFile(context, "config");
		userId = sp.getString("user_id", null);
		// Formats month and day only, so no year appears in the range; a start on March 5 and an
		// end on April 1 give "03月05日-04月01日" in update.
		sdf = new SimpleDateFormat("MM月dd日");
	}

	public List<DynamicInfo> getItems() {
		return items;
	}

	/**
	 * Uses the same placeholder drawable while loading, for an empty URI and on failure, on top of
	 * the manager's default options.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
	.showImageForEmptyUri(R.drawable.find_sanyoubg)
	.showImageOnFail(R.drawable.find_sanyoubg)
	.showImageOnLoading(R.drawable.find_sanyoubg)
	.build();

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder(){
			ImageView iv_picture;
			TextView iv_status,tv_title,tv_time;
			@Override
			protected View init(LayoutInflater arg0) {
				View view = arg0.inflate(R.layout.adpter_active_news, null);
				iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
				iv_status = (TextView) view.findViewById(R.id.iv_status);
				tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				return view;
			}

			@Override
			protected void update() {
				DynamicInfo dynamicInfo = items.get(position);
				if(dynamicInfo!=null){
					tv_title.setText(dynamicInfo.getTitle());
					// Both times go through Date(long), so they are read as epoch milliseconds.
					tv_time.setText(sdf.format(new Date(dynamicInfo.getStartTime()))+"-"+sdf.format(new Date(dynamicInfo.getEndTime())));
					ImageLoaderManager.getInstance().displayImage(dynamicInfo.getCoverImg(),iv_picture, options, true);
					// Values 0 and 1 hide the status label and use the normal colors; 2 and any
					// other value show it, give the title the color the time uses in the first
					// case, and give the time pile_info_no_share_message.
					switch (dynamicInfo.getEventsRunning()) {
					case 0:
					case 1:
						iv_status.setVisibility(View.GONE);
						tv_title.setTextColor(context.getResources().getColor(R.color.black));
						tv_time.setTextColor(context.getResources().getColor(R.color.map_location_message_text));
						break;
					case 2:
						iv_status.setVisibility(View.VISIBLE);
						tv_title.setTextColor(context.getResources().getColor(R.color.map_location_message_text));
						tv_time.setTextColor(context.getResources().getColor(R.color.pile_info_no_share_message));
						break;
					default:
						iv_status.setVisibility(View.VISIBLE);
						tv_title.setTextColor(context.getResources().getColor(R.color.map_location_message_text));
						tv_time.setTextColor(context.getResources().getColor(R.color.pile_info_no_share_message));
						break;
					}
				}

			}};
	}
}
