/*
 * Binds a list of Person entries to rows that show an avatar, a name, fan and follow counts, an
 * expert note and a follow button whose label and colour come from the person's followEach state.
 * Tapping the button sends an add-follow request for states -1 and 0 and a remove-follow request
 * for states 1 and 2, except on the signed-in user's own row. Tapping the avatar opens
 * PersonalCircleActivity for that person. When a request succeeds, the matching Person in items is
 * changed (its state and fan count are updated, or it is removed) and notifyDataSetChanged redraws
 * the rows. The signed-in id comes from the "config" preferences under "user_id". The list type
 * and the userid given at construction decide how a success result changes the list.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class FriendFocusAdapter extends EasyAdapter<Person> {

	/**
	 * type: 0粉丝 1关注
	 */
	private int type;
	/**
	 * Shared by addUserFollow and removeUserFollow: each request's onStart replaces it and its
	 * onFinish dismisses whatever dialog it holds.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Compared with currentUserId in removeUserFollow; when they match on a non-fans list, an
	 * unfollowed person is removed from items instead of being updated.
	 */
	private String userid;
	private static final int TYPE_FANS = 0;
	private static final int TYPE_FOCUS = 1;
	private DisplayImageOptions options;
	private SPFile sp;
	/**
	 * Null when no "user_id" is stored; both request methods send nothing while it is empty.
	 */
	private String currentUserId;

	public FriendFocusAdapter(Context context, List<Person> items, int type,
			String userid) {
		super(context, items);
		this.type = type;
		this.userid = userid;
		// Avatars copy the shared default options, show R.drawable.touxiang while loading, on
		// failure and for an empty URL, and are drawn with rounded corners of the h35 dimension in
		// pixels.
		this.options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageLoaderManager.getInstance()
						.getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.showImageOnLoading(R.drawable.touxiang)
				.displayer(
						new RoundedBitmapDisplayer((int) context.getResources()
								.getDimension(R.dimen.h35))).build();
		this.sp = new SPFile(context, "config");
		// The button handler reads this again on each tap, so an id stored after construction is
		// used.
		currentUserId = sp.getString("user_id", null);
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {
			private ImageView iv_avatar;
			private TextView tv_name, tv_example;
			private TextView tv_fens;
			private TextView tv_focus;
			private Button btn_focus;
			// Set on each update; the click listeners read this field when clicked, so they act on
			// the item this holder bound most recently.
			private Person person;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(
						R.layout.adapter_friend_focus, null);
				iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_fens = (TextView) view.findViewById(R.id.tv_fens);
				tv_focus = (TextView) view.findViewById(R.id.tv_focus);
				tv_example = (TextView) view.findViewById(R.id.tv_example);
				btn_focus = (Button) view.findViewById(R.id.btn_focus);
				return view;
			}

			@Override
			protected void update() {
				person = items.get(position);
				if (person != null) {
					ImageLoaderManager.getInstance().displayImage(
							person.getAvatarUrl(), iv_avatar, options);
					tv_name.setText(person.getName());
					// The counts are joined with "" so that setText gets a String; setText(int)
					// would treat the number as a resource id.
					tv_fens.setText(person.getFansNum() + "");
					tv_focus.setText(person.getFollowNum() + "");
					// A null or empty expert detail falls back to a fixed placeholder text.
					if (person.getExpertDetail() != null
							&& !person.getExpertDetail().equals(""))
						tv_example.setText(person.getExpertDetail());
					else
						tv_example.setText("暂时没有说明");
					// -1 and 0 show the same follow label, and the click handler sends a follow
					// request for both.
					switch (person.getFollowEach()) {
					case -1:
					case 0:
						// 未关注
						btn_focus.setVisibility(View.VISIBLE);
						btn_focus.setText(R.string.focus);
						btn_focus
								.setBackgroundResource(R.drawable.shape_water_blue_smaller);
						break;
					case 1:
						// 已关注
						btn_focus.setVisibility(View.VISIBLE);
						btn_focus.setText(R.string.focus_each_other);
						btn_focus
								.setBackgroundResource(R.drawable.shape_lake_blue_smaller);
						break;
					case 2:
						// 取消关注
						btn_focus.setVisibility(View.VISIBLE);
						btn_focus.setText(R.string.cancel_focus);
						btn_focus
								.setBackgroundResource(R.drawable.shape_orange_smaller);
						break;
					// Any other value leaves the button's visibility, text and background as they
					// were before this bind.
					default:
						break;
					}
					// Listeners are attached only after a non-null person has been bound.
					setEvent();
				}
			}

			private void setEvent() {
				btn_focus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						currentUserId = sp.getString("user_id", null);
						// A tap on the signed-in user's own row shows a tip and sends no request.
						if (person.getUserid().equals(currentUserId)) {
							ToastUtil.show(context, R.string.focus_tips);
						} else {
							switch (person.getFollowEach()) {
							case -1:
							case 0:
								// 未关注
								addUserFollow(person.getFollowEach(),
										person.getUserid());
								break;
							case 1:
								// 已关注
								removeUserFollow(person.getFollowEach(),
										person.getUserid());
								break;
							case 2:
								// 取消关注
								removeUserFollow(person.getFollowEach(),
										person.getUserid());
								break;
							default:
								break;
							}
						}
					}
				});

				iv_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PersonalCircleActivity.class);
						intent.putExtra("imgUrl", person.getAvatarUrl());
						intent.putExtra("userName", person.getName());
						intent.putExtra("userId", person.getUserid());
						// "is_mine" is true when the row belongs to the user id held at the time
						// of the tap.
						intent.putExtra("is_mine",
								person.getUserid().equals(currentUserId));
						context.startActivity(intent);
					}
				});

			}
		};
	}

	/**
	 * fansId : 关注的人的id
	 */
	private void addUserFollow(int followEcah, final String fansId) {

		// fansId is the user to follow and currentUserId is the follower; with no signed-in id,
		// nothing is sent and no dialog is shown.
		if (!EmptyUtil.isEmpty(currentUserId)) {
			WebAPIManager.getInstance().addUserFollow(fansId, currentUserId,
					new WebResponseHandler<Object>() {

						@Override
						public void onStart() {
							super.onStart();
							// 关闭之前的进度条
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							loadingDialog = new LoadingDialog(context,
									R.string.waiting);
							loadingDialog.showDialog();
						}

						@Override
						public void onError(Throwable e) {
							super.onError(e);
							// On an error or a failure only a tip is shown; items and the rows
							// stay unchanged.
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
							// Only the first Person whose id matches is changed, and then the loop
							// stops.
							for (Person p : items) {
								if (p.getUserid().equals(fansId)) {
									// When the result holds "followEach", true gives state 1 and
									// false gives 2. Without it, the fans list turns -1 or 0 into
									// 1 and leaves other states as they were, while the focus list
									// always sets 2.
									String json = response.getResult();
									Boolean isFollowEach = null;
									// Only a non-empty result is parsed; an empty result leaves
									// isFollowEach null.
									if (EmptyUtil.notEmpty(json)) {
										JsonObject jo = new JsonParser()
												.parse(json).getAsJsonObject();
										if (jo.has("followEach"))
											isFollowEach = jo.get("followEach")
													.getAsBoolean();
									}
									if (isFollowEach == null) {
										if (type == TYPE_FANS) {
											// 来自粉丝界面
											switch (followEcah) {
											case -1:
											case 0:
												p.setFollowEach(1);
												break;

											default:
												break;
											}
										} else {
											p.setFollowEach(2);
										}
									} else {
										if (isFollowEach)
											p.setFollowEach(1);
										else
											p.setFollowEach(2);
									}
									// Every branch adds one fan. For example, on the fans list
									// with no "followEach" in the result, a person at state 0 with
									// 5 fans becomes state 1 with 6 fans.
									p.setFansNum(p.getFansNum() + 1);
									break;
								}
							}
							// Runs even when no row matched fansId.
							notifyDataSetChanged();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					});
		}

	}

	private void removeUserFollow(int followEcah, final String fansId) {

		// Same guard as addUserFollow: nothing is sent without a signed-in id.
		if (!EmptyUtil.isEmpty(currentUserId)) {
			WebAPIManager.getInstance().removeUserFollow(fansId, currentUserId,
					new WebResponseHandler<Object>() {

						@Override
						public void onStart() {
							super.onStart();
							// 关闭之前的进度条
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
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
							Person removePerson = null;
							for (Person p : items) {
								if (p.getUserid().equals(fansId)) {
									// On a non-fans list that belongs to the signed-in user, the
									// unfollowed person leaves the list. The removal waits until
									// after the loop, because removing while the for-each is
									// running would throw ConcurrentModificationException.
									if (type != TYPE_FANS
											&& userid.equals(currentUserId)) {
										removePerson = p;
									} else {
										// States 1 and 2 both become 0 and other states stay; the
										// fan count drops in either case, for example state 1 with
										// 6 fans becomes state 0 with 5 fans.
										switch (followEcah) {
										case 1:
											p.setFollowEach(0);
											break;
										case 2:
											p.setFollowEach(0);
											break;

										default:
											break;
										}
										// 减粉丝数量
										p.setFansNum(p.getFansNum() - 1);
									}
									break;
								}
							}
							if (removePerson != null) {
								items.remove(removePerson);
							}
							notifyDataSetChanged();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}

					});
		}

	}
}
