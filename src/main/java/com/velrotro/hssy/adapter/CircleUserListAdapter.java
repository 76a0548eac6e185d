/*
 * Lists the members of a circle with a rounded avatar and a name, and opens a member's personal
 * page when the avatar is tapped. The holder inflates its two views once and rebinds them for each
 * position, and the click listener captures the person shown at that moment. The logged-in user id
 * comes from the "config" preferences and is re-read on each tap to tell whether the opened page
 * is the user's own.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class CircleUserListAdapter extends EasyAdapter<Person> {
	private String  userId;
	private SPFile sp;
	/**
	 * Uses the same placeholder and w35 rounded-corner setup as the circle list, applied to every
	 * avatar.
	 */
	private DisplayImageOptions options;

	public CircleUserListAdapter(Context context, List<Person> items) {
		super(context, items);
		options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang)
				.showImageOnLoading(R.drawable.touxiang)
				.displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.w35))).build();
		sp = new SPFile(context, "config");
		userId = sp.getString("user_id", null);
	}

	public List<Person> getItems() {
		return items;
	}
	
	@Override
	protected ViewHolder newHolder() {
		
		return new ViewHolder() {
			
			ImageView iv_avatar;
			TextView tv_name;
			
			@Override
			protected View init(LayoutInflater inflater) {
				View view = inflater.inflate(R.layout.adapter_circle_user, null);
				
				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				
				return view;
			}

			@Override
			protected void update() {
				final Person person = items.get(position);
				if(person != null){
					
					tv_name.setText(person.getName() + "");
					ImageLoaderManager.getInstance().displayImage(person.getAvatarUrl(), iv_avatar, options, true);
					iv_avatar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							//判断是否为客服账号
							if(person.getUserid().equals("1014429971935514502")){
								ToastUtil.show(context, "客服账号不支持查看个人中心");
							}else{
								if (sp == null) {
									sp = new SPFile(context, "config");
								}
								// Re-read at click time, so a login made after the list was built
								// still gives the right is_mine value.
								userId = sp.getString("user_id", null);
								Intent intent = new Intent(context, PersonalCircleActivity.class);
								intent.putExtra("imgUrl", person.getAvatarUrl());
								intent.putExtra("userName", person.getName());
								intent.putExtra("userId", person.getUserid());
								// is_mine is true only when the tapped member is the current user.
								intent.putExtra("is_mine", person.getUserid().equals(userId)); 
								context.startActivity(intent);
							}
						}
					});
				}
			}
		};
	}
}
