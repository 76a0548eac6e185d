/*
 * Shows circles in rows from the adapter_expert layout and lets the current user join or leave
 * them from each row. A row displays a name, a description that for expert circles is decoded from
 * comma-separated type keys, a rounded cover image, a join button that follows isJoined, and an
 * owner label when the circle belongs to the stored user id. The join button opens LoginActivity,
 * asks for confirmation through showDialog, or calls joinCircle directly; joinCircle then updates
 * the matching item in place, redraws the list and sends a broadcast. Row taps go to an optional
 * OnItemClickListener.
 */
package com.velrotro.xs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class ExpertsAdapter extends EasyAdapter<Circle> {

	/**
	 * Shared by every joinCircle call, so a new request can dismiss the dialog left by an earlier
	 * one.
	 */
	private LoadingDialog loadingDialog;

	private DisplayImageOptions options;
	private SPFile sp;
	private String userId;
	private OnItemClickListener onItemClickListener;

	public ExpertsAdapter(Context context, List<Circle> items) {
		super(context, items);
		// The RoundedBitmapDisplayer radius comes from the w35 dimension, cut to whole pixels.
		options = new DisplayImageOptions.Builder()
		.cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
		.showImageForEmptyUri(R.drawable.touxiang)
		.showImageOnFail(R.drawable.touxiang)
		.showImageOnLoading(R.drawable.touxiang)
		.displayer(new RoundedBitmapDisplayer((int)context.getResources().getDimension(R.dimen.w35)))
		.build();
		sp = new SPFile(context, "config");
		// Read once here; if it is null, no owner check can match, because equals with null
		// returns false.
		userId = sp.getString("user_id", null);
	}

	/**
	 * Call when the stored id may have changed, since the constructor reads it only once and both
	 * owner checks and join requests use it.
	 */
	public void updateUserId(){
		if(sp==null)
			sp = new SPFile(context, "config");
		userId = sp.getString("user_id", null);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public List<Circle> getItems() {
		return items;
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			RelativeLayout ll_content;
			ImageView iv_avatar;
			TextView tv_name, tv_detail,tv_owner;
			Button btn_join;

			@Override
			protected View init(LayoutInflater arg0) {
				View view = arg0.inflate(R.layout.adapter_expert, null);
				ll_content = (RelativeLayout) view.findViewById(R.id.ll_content);
				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_detail = (TextView) view.findViewById(R.id.tv_detail);
				btn_join = (Button) view.findViewById(R.id.btn_join);
				tv_owner = (TextView) view.findViewById(R.id.tv_owner);
				btn_join.setVisibility(View.VISIBLE);
				return view;
			}

			@Override
			protected void update() {
				final Circle circle = items.get(position);
				if (circle != null) {
					tv_name.setText(circle.getCircleName());
					if(circle.isExpert()){
						// For expert circles the description holds integer type keys; "1,3"
						// becomes the names for keys 1 and 3, each followed by a space.
						String expertTypes = circle.getDescription();
						if(EmptyUtil.notEmpty(expertTypes)){
							String [] typs = expertTypes.split(",");
							StringBuffer sb = new StringBuffer();
							try {
								for (String type : typs) {
									sb.append(MyApplication.getInstance().getExpertTypeByKey(Integer.valueOf(type)))
									.append(" ");
								}
							} catch (Exception e) {
								// A key that fails to parse makes the raw text replace any names
								// already built, e.g. "1,x" gives "1,x".
								sb.setLength(0);
								sb.append(expertTypes);
							}
							tv_detail.setText(sb.toString());
						}else{
							tv_detail.setText("");
						}
					}else{
						tv_detail.setText(circle.getDescription());
					}
					ImageLoaderManager.getInstance().displayImage(circle.getCover(),
							iv_avatar, options, true);
					// Selected state and label both follow isJoined, so the button changes only
					// after joinCircle succeeds and the list is redrawn.
					btn_join.setSelected(circle.isJoined());
					if (circle.isJoined()) {
						btn_join.setText(R.string.had_joined);
					} else {
						btn_join.setText(R.string.join_);
					}
					if(circle.getOwnerId().equals(userId)){
						tv_owner.setVisibility(View.VISIBLE);
					}else{
						tv_owner.setVisibility(View.GONE);
					}
					btn_join.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Without login this opens LoginActivity; the owner of a joined circle
							// only gets a toast, and any other member must confirm before leaving.
							if (isLogin()) {
								if (circle.isJoined()) {
									if (circle.getOwnerId().equals(userId)) {
										ToastUtil.show(context, R.string.can_not_quit_your_circle);
									} else {
										showDialog(circle.getId());
									}
								} else {// 未加入，则加入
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
						public void onClick(View arg0) {
							if(onItemClickListener!=null){
								// Reports the holder's position as it is when the row is tapped.
								onItemClickListener.onItemClick(position);
							}
						}
					});
				}
			}
		};
	}

	/**
	 * Only the right button goes on to joinCircle with 0; both buttons dismiss the dialog first.
	 */
	private void showDialog(final String circleId) {
		final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(context);
		waterBlueDialog.setContent("确定要退出此圈子？");
		waterBlueDialog.setLeftBtnText("取消");
		waterBlueDialog.setRightBtnText("确定");
		waterBlueDialog.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				waterBlueDialog.dismiss();
				joinCircle(circleId, 0);
			}
		});
		waterBlueDialog.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				waterBlueDialog.dismiss();
			}
		});
		waterBlueDialog.show();
	}

	/**
	 * 是否登录
	 */
	private boolean isLogin() {
		// A missing login flag in the config preferences counts as logged out.
		return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
	}

	/**
	 * join is 1 to join and 0 to leave; the request uses the cached userId.
	 */
	private void joinCircle(final String circleId, final int join) {
		WebAPIManager.getInstance().joinCircle(userId, circleId, join,
				new WebResponseHandler<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// Dismisses a dialog still showing from an earlier request before the field is
				// replaced, so it is not left on screen.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(context,
						R.string.waiting);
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
				TipsUtil.showTips(context, response, true);
			}

			@Override
			public void onSuccess(WebResponse<Object> response) {
				super.onSuccess(response);
				ToastUtil.show(context, response.getMessage());
				// 更新成员
				for (Circle c : items) {
					if (c.getId().equals(circleId)) {
						c.setJoined(!c.isJoined());
						if (join == 1) {// 加入
							c.setUserCount(c.getUserCount() + 1);
						} else {
							c.setUserCount(c.getUserCount() - 1);
						}
						break;
					}
				}
				notifyDataSetChanged();

				// The intent carries is_refresh and is_ignored set to true for receivers
				// registered for this action.
				Intent intent = new Intent();
				intent.setAction("com.gizwits.wztschargingpole.update_circle_list");
				intent.putExtra("is_refresh", true);
				intent.putExtra("is_ignored", true);
				context.sendBroadcast(intent);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the loading dialog from onStart if it is still showing.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}
}
