/*
 * Lists expert circles with a name, the expert type names decoded from the description, and a
 * rounded avatar. Tapping the avatar opens the circle screen for that circle. The consult button
 * reads the login flag from the "config" preferences. It then shows a tip when the expert is the
 * current user, sends a logged-out user to login, or runs gotoEaseChat. gotoEaseChat reloads the
 * user id, loads the local user from the database and registers both chat profiles around a web
 * lookup before opening the chat screen. The preferences file, the cached user id and the loading
 * dialog are shared by every row.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.bean.ChatUserInfo;
import com.velrotro.hssy.bean.ExpertCircle;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.easechat.UserProfileProvider;
import com.velrotro.hssy.easechat.activity.EaseChatActivity;
import com.velrotro.hssy.main.activity.CircleActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.web.WebAPI;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class ExpertAdapter extends EasyAdapter<ExpertCircle> {
	private static final int PAGE_COUNT = 3;
	private DisplayImageOptions options;
	private LoadingDialog loadingDialog;
	private SPFile sp;
	private String currentUserId;

	public ExpertAdapter(Context context, List<ExpertCircle> items) {
		super(context, items);
		// Copies the app's default image options and uses the touxiang drawable for empty, failed
		// and loading images, rounded by the w35 dimension cast to int.
		options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions()).showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang).showImageOnLoading(R.drawable.touxiang)
				.displayer(new RoundedBitmapDisplayer((int) (context.getResources().getDimension(R.dimen.w35)))).build();

		sp = new SPFile(context, "config");
		// The id defaults to "" here, while updateUserId defaults to null when the key is missing.
		currentUserId = sp.getString("user_id", "");
	}

	/**
	 * Re-reads the id from preferences because login may have changed since the adapter was built.
	 */
	public void updateUserId() {
		if (sp == null) {
			sp = new SPFile(context, "config");
		}
		currentUserId = sp.getString("user_id", null);
	}

	public List<ExpertCircle> getItems() {
		return items;
	}

	@Override
	protected EasyAdapter<ExpertCircle>.ViewHolder newHolder() {
		return new ViewHolder() {
			ImageView iv_expert_avatar;
			TextView tv_expert_name;
			TextView tv_expert_type;
			Button btn_consult;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(R.layout.adapter_experts, null);
				iv_expert_avatar = (ImageView) view.findViewById(R.id.iv_expert_avatar);
				tv_expert_name = (TextView) view.findViewById(R.id.tv_expert_name);
				tv_expert_type = (TextView) view.findViewById(R.id.tv_expert_type);
				btn_consult = (Button) view.findViewById(R.id.btn_consult);
				// The button is hidden for every new row, even though update still attaches its
				// click listener.
				btn_consult.setVisibility(View.GONE);
				return view;
			}

			@Override
			protected void update() {
				final ExpertCircle expert = items.get(position);
				if (expert != null) {
					tv_expert_name.setText(expert.getCircleName());
					String expertTypes = expert.getDescription();
					if(EmptyUtil.notEmpty(expertTypes)){
						// The description is read as comma-separated integer keys, e.g. "1,3"
						// gives the type names for 1 and 3, each followed by a space. If any part
						// is not an integer, the raw description replaces any names already
						// added.
						String[] typs = expertTypes.split(",");
						StringBuffer sb = new StringBuffer();
						try {
							for (String type : typs) {
								sb.append(MyApplication.getInstance().getExpertTypeByKey(Integer.valueOf(type)));
								sb.append(" ");
							}
						}catch (Exception e){
							sb.setLength(0);
							sb.append(expertTypes);
						}
						tv_expert_type.setText(sb.toString());
					} else {
						tv_expert_type.setText("");
					}
					// The cover image goes through the rounded options built in the constructor.
					ImageLoaderManager.getInstance().displayImage(expert.getCover(), iv_expert_avatar, options, true);

					iv_expert_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//专家圈
							Intent intent = new Intent(context, CircleActivity.class);
							// The id sent is whatever currentUserId holds at click time.
							intent.putExtra("userId", currentUserId);
							intent.putExtra("is_expert_circle", true);
							intent.putExtra("circle_id", expert.getId());
							context.startActivity(intent);
						}
					});


					btn_consult.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Login state is read at click time, not when the row was bound.
							boolean isLogined = sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
							if(isLogined){
								// An expert cannot consult themselves; a null currentUserId never
								// matches.
								if (expert.getExpertId().equals(currentUserId)){
									ToastUtil.show(context, R.string.consult_tips);
								}else {
									gotoEaseChat(expert.getExpertId());
								}
							} else {
								Intent intentLogin = new Intent(context, LoginActivity.class);
								context.startActivity(intentLogin);
							}

						}
					});
				}
			}
		};
	}

	private void gotoEaseChat(String otherUserId) {
		// Refreshes currentUserId first so the database lookup uses the latest logged-in id.
		updateUserId();
		User user = DbHelper.getInstance(context).getUserDao().load(currentUserId);
		// With no local record for the id, the user is treated as logged out and sent to login.
		if (user == null) {
			ToastUtil.show(context, R.string.user_no_login);
			// 防止用户登录状态异常
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			EaseUser easeUser = new EaseUser(user.getName());
			// The avatar URL joins the API base address and the stored avatar path with "/".
			easeUser.setAvatar(WebAPI.BASE_URL + "/" + user.getAvatarUrl());
			easeUser.setNickname(user.getName());
			easeUser.setNick(user.getName());
			// The current user's profile is keyed by their Huanxin name so the chat screen can
			// resolve it.
			UserProfileProvider.getInstance().putEaseUser(user.getHuanxinUserName(), easeUser);


			WebAPIManager.getInstance().getHXUserInfoByUserId(otherUserId, new WebResponseHandler<ChatUserInfo>() {
				@Override
				public void onStart() {
					super.onStart();
					// Any dialog still showing from an earlier request is dismissed before the
					// field is replaced, so only one is held at a time.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					loadingDialog = new LoadingDialog(context, R.string.loading);
					loadingDialog.showDialog();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after the request ends and closes the dialog opened in onStart.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onSuccess(WebResponse<ChatUserInfo> response) {
					super.onSuccess(response);
					ChatUserInfo chatUserInfo = response.getResultObj();
					// The other party's profile is registered under the same Huanxin name that is
					// passed to the chat screen as hxUserId.
					UserProfileProvider.getInstance().putEaseUser(chatUserInfo.getHuanxinUserName(), chatUserInfo.createEaseUser());
					Intent intent = new Intent(context, EaseChatActivity.class);
					intent.putExtra("hxUserId", chatUserInfo.getHuanxinUserName());
					context.startActivity(intent);
				}
			});
		}

	}

}
