/*
 * Binds circles to list rows, showing each circle's name, description, member and topic counts and
 * cover image, plus a join button and owner tag when enabled. Each row holder inflates its views
 * once and rebinds them on every update, recreating click listeners around the current circle. The
 * join button checks login first, then either joins at once or asks for confirmation before
 * quitting. Both paths go through joinCircle, whose success handler edits the matching item, may
 * remove it, refreshes the list and sends an update broadcast. The cached user id and the login
 * flag both come from the "config" preferences file.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.main.activity.CircleUserListActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class CircleListAdapter extends EasyAdapter<Circle> {
	private OnItemClickListener onItemClickListener;
	/**
	 * Avatar options shared by every row: one placeholder drawable for empty, failed and loading
	 * images, and corners rounded by the w35 dimension in pixels.
	 */
	private DisplayImageOptions options;
	/**
	 * Holds the single loading dialog shown during a join or quit request, so later callbacks can
	 * dismiss it.
	 */
	private LoadingDialog loadingDialog;
	private SPFile sp;
	/**
	 * Read once when the adapter is built; the owner checks and the join request use this cached
	 * value until updateUserId is called.
	 */
	private String userId;
	/**
	 * Fixed for the adapter's life: true shows the join button, divider and owner tag, false shows
	 * the arrow instead.
	 */
	private boolean isShowButton;
	/**
	 * When true, a successful quit also removes the circle from the list.
	 */
	private boolean isRemove;
	private boolean isExpertCircle;

	public void setExpertCircle(boolean isExpertCircle) {
		this.isExpertCircle = isExpertCircle;
	}

	public CircleListAdapter(Context context, List<Circle> items,boolean isShowButton) {
		super(context, items);
		options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang)
				.showImageOnLoading(R.drawable.touxiang)
				.displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.w35))).build();
		sp = new SPFile(context, "config");
		userId = sp.getString("user_id", null);
		this.isShowButton = isShowButton;
	}

	/**
	 * Re-reads the user id, for instance after a login, so later owner checks and requests use the
	 * current account; it recreates the preferences wrapper if it is missing.
	 */
	public void updateUserId() {
		if (sp == null) {
			sp = new SPFile(context, "config");
		}
		userId = sp.getString("user_id", null);
	}

	public void setIsRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Returns the adapter's own list, so changes made through it show after the next
	 * notifyDataSetChanged.
	 */
	public List<Circle> getItems() {
		return items;
	}

	@Override
	protected ViewHolder newHolder() {
		
		return new ViewHolder() {
			LinearLayout ll_content;
			View viewLine;
			ImageView iv_avatar;
			ImageView iv_next;
			TextView tv_name;
			TextView tv_circle_num_tag;
			TextView tv_circle_num;
			TextView tv_detail;
			TextView tv_topic_num;
			Button btn_join;
			TextView tv_owner;

			@Override
			protected View init(LayoutInflater inflater) {
				// One layout is inflated per holder, and the visibility chosen below stays for as
				// long as the holder is reused.
				View view = inflater.inflate(R.layout.adapter_circle_list, null);

				ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				viewLine = view.findViewById(R.id.viewLine);

				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				iv_next = (ImageView) view.findViewById(R.id.iv_next);

				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_circle_num_tag = (TextView) view.findViewById(R.id.tv_circle_num_tag);
				tv_circle_num = (TextView) view.findViewById(R.id.tv_circle_num);
				tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				tv_topic_num = (TextView) view.findViewById(R.id.tv_topic_num);
				
				btn_join = (Button) view.findViewById(R.id.btn_join);

				tv_owner = (TextView) view.findViewById(R.id.tv_owner);
				
				btn_join.setVisibility(View.VISIBLE);
				// Picks the row style for this adapter: join button plus divider, or a navigation
				// arrow.
				if(isShowButton){
					btn_join.setVisibility(View.VISIBLE);
					viewLine.setVisibility(View.VISIBLE);
					iv_next.setVisibility(View.GONE);
				}else{
					btn_join.setVisibility(View.GONE);
					viewLine.setVisibility(View.GONE);
					iv_next.setVisibility(View.VISIBLE);
				}
				return view;
			}

			@Override
			protected void update() {
				// A null item skips every step below, so the row keeps whatever the holder showed
				// before.
				final Circle circle = items.get(position);
				if (circle != null) {
					tv_name.setText(circle.getCircleName());
					
					// Expert circles store comma-separated type keys as their description, and
					// each key becomes a name followed by a space, so "2,5" becomes the name for
					// 2, a space, the name for 5 and a trailing space.
					if(circle.isExpert()){
						tv_detail.setTextColor(context.getResources().getColor(R.color.text_orange));
						String expertTypes = circle.getDescription();
						if(EmptyUtil.notEmpty(expertTypes)){
							String[] typs = expertTypes.split(",");
							StringBuffer sb = new StringBuffer();
							// One key that is not a number ends the loop. The raw description then
							// replaces any names already added, so "1,x" shows "1,x".
							try {
								for(String type:typs){
									sb.append(MyApplication.getInstance().getExpertTypeByKey(Integer.valueOf(type)));
									sb.append(" ");
								}
							} catch (Exception e) {
								sb.setLength(0);
								sb.append(expertTypes);
							}
							tv_detail.setText(sb.toString());
						}else{
							tv_detail.setText("");
						}
					}else{
						// Non-expert circles show the description as is, in gray, resetting the
						// orange a reused holder may carry.
						tv_detail.setTextColor(context.getResources().getColor(R.color.text_gray));
						tv_detail.setText(circle.getDescription());
					}
					// Counts are turned into strings because TextView.setText with an int looks up
					// a string resource.
					tv_circle_num.setText(circle.getUserCount() + "");
					tv_topic_num.setText(circle.getArticleCount() + "");
					ImageLoaderManager.getInstance().displayImage(circle.getCover(), iv_avatar, options, true);

					// The selected state and the text both follow the joined flag, while
					// visibility still follows isShowButton.
					btn_join.setSelected(circle.isJoined());
					if (circle.isJoined()) {
						btn_join.setText(R.string.had_joined);
						btn_join.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
					} else {
						btn_join.setText(R.string.join);
						btn_join.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
					}

					// The owner tag needs a non-null owner id equal to the cached user id, and it
					// only shows where buttons do.
					if (circle.getOwnerId() != null && circle.getOwnerId().equals(userId) && isShowButton) {
						tv_owner.setVisibility(View.VISIBLE);
					} else {
						tv_owner.setVisibility(View.GONE);
					}

					// Listeners are replaced on every update so each one captures the circle now
					// at this position, not the one a reused view showed before.
					btn_join.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isLogin()) {
								if (circle.isJoined()) {
									// An owner cannot quit their own circle; other members get a
									// confirmation dialog before the quit request.
									if(circle.getOwnerId() != null && circle.getOwnerId().equals(userId)){
										ToastUtil.show(context, R.string.can_not_quit_your_circle);
									}else{
										showDialog(circle.getId());
									}
								} else {
									// A value of 1 asks to join, while the dialog path passes 0 to
									// quit.
									joinCircle(circle.getId(), 1);
								}
							} else {
								Intent intentLogin = new Intent(context, LoginActivity.class);
								context.startActivity(intentLogin);
							}
						}
					});

					ll_content.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (onItemClickListener != null) {
								onItemClickListener.onItemClick(position);
							}
						}
					});

					// Both the member tag and the count open the member list for this circle.
					tv_circle_num_tag.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							goToCircleUserActivity(circle);
						}
					});
					
					tv_circle_num.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							goToCircleUserActivity(circle);
						}
					});
				}
			}
		};
	}
	
	private void goToCircleUserActivity(Circle circle){
		if(circle != null){
			Intent it = new Intent(context, CircleUserListActivity.class);
			it.putExtra("id", circle.getId());
			// Passes the circle id and a type value of 1 to the member list screen.
			it.putExtra("type", 1);
			context.startActivity(it);
		}
	}

	/**
	 * Builds a two-button dialog in which only the right button sends the quit request; both
	 * buttons dismiss it first.
	 */
	private void showDialog(final String circleId) {
		final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(context);
		waterBlueDialog.setContent("确定要退出此圈子？");

		waterBlueDialog.setLeftBtnText("取消");
		waterBlueDialog.setRightBtnText("确定");

		waterBlueDialog.setRightListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				waterBlueDialog.dismiss();
				joinCircle(circleId, 0);
			}
		});
		waterBlueDialog.setLeftListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				waterBlueDialog.dismiss();
			}
		});
		waterBlueDialog.show();
	}

	private boolean isLogin() {
		// Read fresh on each click, unlike the cached user id.
		return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	/**
	 * Sends join (1) or quit (0) for the cached user; the handler shows a loading dialog during
	 * the request and changes the local list only on success.
	 */
	private void joinCircle(final String  circleId, final int join) {
		WebAPIManager.getInstance().joinCircle(userId, circleId, join, new WebResponseHandler<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// Any dialog still showing from an earlier request is closed before the field is
				// replaced, so none is left without a reference.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(context, R.string.waiting);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				TipsUtil.showTips(context, e);
			}

			@Override
			public void onFailure(WebResponse<Object> response) {
				super.onFailure(response);
				TipsUtil.showTips(context, response,true);
			}

			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);

				// The server's message is shown as a toast before the list is changed.
				ToastUtil.show(context, response.getMessage());

				// Only the first circle with this id is changed. Its flag is set from join and its
				// count moves by one: 12 members become 13 on join and 11 on quit.
				Circle removeCircle = null;
				for (Circle c : items) {
					if (c.getId().equals(circleId)) {
						c.setJoined(join == 1);
						if (join == 1) {
							c.setUserCount(c.getUserCount() + 1);
						} else {
							c.setUserCount(c.getUserCount() - 1);
						}
						if (join == 0 && isRemove) {
							removeCircle = c;
						}
						break;
					}
				}
				// Removal happens after the loop, and only for a quit while isRemove is set.
				if (removeCircle != null) {
					items.remove(removeCircle);
				}

				// Redraws the rows so the button text, selected state and member count reflect the
				// change.
				notifyDataSetChanged();

				// Broadcasts the list-update action with is_refresh and is_ignored both true, for
				// any registered receiver.
				Intent intent = new Intent();
				intent.setAction("com.gizwits.wztschargingpole.update_circle_list");
				intent.putExtra("is_refresh", true);
				intent.putExtra("is_ignored", true);
				context.sendBroadcast(intent);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the loading dialog once the request finishes.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

		});
	}
}
