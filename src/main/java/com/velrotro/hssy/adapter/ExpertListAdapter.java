/*
 * Shows a list of expert users, each with an avatar, a name, a fan count, expert type names and
 * two buttons: one to consult and one to follow or unfollow. The signed-in user id and login flag
 * come from the "config" preferences file. Each row's buttons branch on login state and on whether
 * the row is the user's own entry. Follow changes and chat lookups are sent through WebAPIManager,
 * and one shared loading dialog covers whichever request is running. A successful follow change
 * edits the matching Person in place and redraws the list, so the row shows the server's result
 * without a reload.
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
import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.bean.ChatUserInfo;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.easechat.UserProfileProvider;
import com.velrotro.hssy.easechat.activity.EaseChatActivity;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPI;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.MyApplication;
import com.velrotro.hssychargingpole.R;

import java.util.List;

/**
 * Binds Person items to rows. The follow state lives in each Person's followEach value and is
 * changed only by the two follow callbacks below.
 */
public class ExpertListAdapter extends EasyAdapter<Person> {

    /**
     * Avatar display options, built once and shared by every row: a default image for an empty
     * URI, a failed load or a load in progress, drawn with rounded corners.
     */
    private DisplayImageOptions options;
    /**
     * Signed-in user's id as read from preferences, or null if none is stored. Rows compare
     * against it to find the user's own entry, and follow requests send it.
     */
    private String userId;
    private SPFile sp;
    /**
     * One dialog for all requests from this adapter. Each new request dismisses the dialog that is
     * showing before it opens its own.
     */
    private LoadingDialog loadingDialog;

    /**
     * Copies the user id from preferences once. A later login or logout is not seen until
     * updateUserId is called.
     */
    public ExpertListAdapter(Context context, List<Person> items) {
        super(context, items);
        options = new DisplayImageOptions.Builder()
                .cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .showImageOnLoading(R.drawable.touxiang)
                .displayer(new RoundedBitmapDisplayer(
                        (int) context.getResources().getDimension(R.dimen.w35)))
                .build();
        sp = new SPFile(context, "config");
        userId = sp.getString("user_id", null);
    }

    /**
     * Reads the stored user id again, so the own-entry checks and follow requests use the current
     * login.
     */
    public void updateUserId() {
        if (sp == null) {
            sp = new SPFile(context, "config");
        }
        userId = sp.getString("user_id", null);
    }

    /**
     * Returns the items field as it stands, not a copy.
     */
    public List<Person> getItems() {
        return items;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {
            ImageView iv_avatar;
            TextView tv_name;
            TextView tv_sentiment;
            TextView tv_expert_type;
            Button btn_consult;
            Button btn_focus;

            @Override
            protected View init(LayoutInflater inflater) {
                // Inflates with no parent, so the row does not take layout params from the list.
                View view = inflater.inflate(R.layout.adapter_expert_list, null);
                iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_expert_type = (TextView) view.findViewById(R.id.tv_expert_type);
                tv_sentiment = (TextView) view.findViewById(R.id.tv_sentiment);
                btn_consult = (Button) view.findViewById(R.id.btn_consult);
                btn_focus = (Button) view.findViewById(R.id.btn_focus);
                return view;
            }

            @Override
            protected void update() {
                // The Person is held in a final local so that the click listeners below act on the
                // person shown in this row when it was bound.
                final Person person = items.get(position);
                if (person != null) {
                    tv_name.setText(person.getName());
                    // Appending "" turns the int into text. An int passed alone to setText would
                    // be taken as a string resource id.
                    tv_sentiment.setText(person.getFansNum() + "");
                    String expertTypes = person.getExpertType();
                    if (EmptyUtil.notEmpty(expertTypes)) {
                        // The expert type is a comma-separated list of integer keys, and each key
                        // is mapped to a display name. For example, "1,3" becomes the name for key
                        // 1, a space, the name for key 3 and a trailing space.
                        String[] typs = expertTypes.split(",");
                        StringBuffer sb = new StringBuffer();
                        try {
                            for (String type : typs) {
                                String typeName = MyApplication.getInstance().getExpertTypeByKey(Integer.valueOf(type));
                                sb.append(typeName);
                                sb.append(" ");
                            }
                        } catch (Exception e) {
                            // Any key that is not an integer ends the loop. The raw string then
                            // replaces any names already built. For example, "1,x" gives "1,x".
                            sb.setLength(0);
                            sb.append(expertTypes);
                        }
                        tv_expert_type.setText(sb.toString());
                    } else {
                        tv_expert_type.setText("");
                    }

                    ImageLoaderManager.getInstance().displayImage(person.getAvatarUrl(), iv_avatar, options, true);

                    // Sets the follow button for each state: -1 or 0 shows "follow", 1 shows
                    // "follow each other" and 2 shows "cancel follow", each with its own
                    // background. Any other value matches no case, so both buttons keep their
                    // current text, background and visibility.
                    switch (person.getFollowEach()) {
                        case -1:
                        case 0:
                            btn_focus.setVisibility(View.VISIBLE);
                            btn_consult.setVisibility(View.VISIBLE);
                            btn_focus.setText(R.string.focus);
                            btn_focus.setBackgroundResource(R.drawable.shape_water_blue_smaller);
                            break;
                        case 1:
                            btn_focus.setVisibility(View.VISIBLE);
                            btn_consult.setVisibility(View.VISIBLE);
                            btn_focus.setText(R.string.focus_each_other);
                            btn_focus.setBackgroundResource(R.drawable.shape_lake_blue_smaller);
                            break;
                        case 2:
                            btn_focus.setVisibility(View.VISIBLE);
                            btn_consult.setVisibility(View.VISIBLE);
                            btn_focus.setText(R.string.cancel_focus);
                            btn_focus.setBackgroundResource(R.drawable.shape_orange_smaller);
                            break;
                    }

                    // Listeners are set again on every bind, so a reused row never keeps the
                    // callback of the person it showed before.
                    btn_consult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logged-out users are sent to login. A logged-in user consulting
                            // their own entry gets a tip, and anyone else opens a chat with that
                            // person.
                            if (isLogin()) {
                                if (person.getUserid().equals(userId)) {
                                    ToastUtil.show(context, R.string.consult_tips);
                                } else {
                                    gotoEaseChat(person.getUserid());
                                }
                            } else {
                                Intent intentLogin = new Intent(context, LoginActivity.class);
                                context.startActivity(intentLogin);
                            }
                        }
                    });
                    // Same login and own-entry checks as the consult button.
                    btn_focus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isLogin()) {
                                if (person.getUserid().equals(userId)) {
                                    ToastUtil.show(context, R.string.focus_tips);
                                } else {
                                    // Tapping acts on -1 or 0 (follow) and on 1 or 2 (unfollow),
                                    // matching how each value is shown.
                                    switch (person.getFollowEach()) {
                                        case -1:
                                        case 0:
                                            addUserFollow(person.getUserid());
                                            break;
                                        case 1:
                                            removeUserFollow(person.getUserid());
                                            break;
                                        case 2:
                                            removeUserFollow(person.getUserid());
                                            break;
                                    }
                                }
                            } else {
                                Intent intentLogin = new Intent(context, LoginActivity.class);
                                context.startActivity(intentLogin);
                            }
                        }
                    });
                    // The avatar opens the person's circle page even when logged out. The is_mine
                    // extra is true only when the row's user id equals the stored one.
                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, PersonalCircleActivity.class);
                            intent.putExtra("imgUrl", person.getAvatarUrl());
                            intent.putExtra("userName", person.getName());
                            intent.putExtra("userId", person.getUserid());
                            intent.putExtra("is_mine", person.getUserid().equals(userId));
                            context.startActivity(intent);
                        }
                    });
                }
            }
        };
    }

    /**
     * The login flag counts as false when it is absent from preferences.
     */
    private boolean isLogin() {
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }

    /**
     * Follows fansId on behalf of the stored user, and does nothing when no user id is stored.
     */
    private void addUserFollow(final String fansId) {
        if (EmptyUtil.isEmpty(userId)) {
            return;
        }
        WebAPIManager.getInstance().addUserFollow(fansId, userId, new WebResponseHandler<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog field is shared with the other requests, so any dialog still showing
                // is closed before it is replaced.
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
                TipsUtil.showTips(context, response, true);
            }

            @Override
            public void onSuccess(WebResponse<Object> response) {
                super.onSuccess(response);
                ToastUtil.show(context, response.getMessage());

                // The result may hold a JSON object with a boolean followEach. An empty result, or
                // one without the key, counts as false.
                String result = response.getResult();
                boolean followEach = false;
                if (EmptyUtil.notEmpty(result)) {
                    JsonObject jo = new JsonParser().parse(result).getAsJsonObject();
                    if (jo.has("followEach")) {
                        followEach = jo.get("followEach").getAsBoolean();
                    }
                }
                // Only the first Person with a matching id is changed. For example, with fansNum 5
                // and followEach 0, the result {"followEach":true} gives state 1 and 6 fans. A
                // result without the key gives state 2.
                for(Person p : items) {
                    if(p.getUserid().equals(fansId)) {
                        if (followEach) {
                            p.setFollowEach(1);
                        } else {
                            p.setFollowEach(2);
                        }
                        p.setFansNum(p.getFansNum() + 1);
                        break;
                    }
                }
                // Redraws every row so the changed button and count appear.
                notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs at the end of the request, so the dialog closes after the callbacks above
                // have handled the response.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Unfollows fansId for the stored user, and does nothing when no user id is stored.
     */
    private void removeUserFollow(final String fansId) {
        if (EmptyUtil.isEmpty(userId)) {
            return;
        }
        WebAPIManager.getInstance().removeUserFollow(fansId, userId, new WebResponseHandler<Object>() {
            @Override
            public void onStart() {
                super.onStart();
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
                TipsUtil.showTips(context, response, true);
            }

            @Override
            public void onSuccess(WebResponse<Object> response) {
                super.onSuccess(response);
                ToastUtil.show(context, response.getMessage());

                // State 0 is set whether the person was in state 1 or state 2, and the count drops
                // by one. For example, 6 fans in state 1 become 5 fans in state 0, and the button
                // shows "follow" again.
                for(Person p : items) {
                    if(p.getUserid().equals(fansId)) {
                        p.setFollowEach(0);
                        p.setFansNum(p.getFansNum() - 1);
                        break;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens a chat with otherUserId. The signed-in user's own chat profile is registered first,
     * then the other user's profile is fetched, registered and the chat is started. Both profiles
     * are stored in UserProfileProvider under their chat user names.
     */
    private void gotoEaseChat(String otherUserId) {
        // The local user record is looked up by the stored id. A missing record is treated as
        // logged out.
        final User user = DbHelper.getInstance(context).getUserDao().load(userId);
        if (user == null) {
            ToastUtil.show(context, R.string.user_no_login);
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            EaseUser easeUser = new EaseUser(user.getName());
            // The stored avatar path is joined to the API base URL with a slash to make a full
            // image URL.
            easeUser.setAvatar(WebAPI.BASE_URL + "/" + user.getAvatarUrl());
            easeUser.setNickname(user.getName());
            easeUser.setNick(user.getName());
            UserProfileProvider.getInstance().putEaseUser(user.getHuanxinUserName(), easeUser);
            WebAPIManager.getInstance().getHXUserInfoByUserId(otherUserId, new WebResponseHandler<ChatUserInfo>() {

                @Override
                public void onStart() {
                    super.onStart();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(context, R.string.loading);
                    loadingDialog.showDialog();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(WebResponse<ChatUserInfo> response) {
                    super.onSuccess(response);
                    // The other user's profile is registered before EaseChatActivity starts, under
                    // the same chat user name that is passed to it as hxUserId.
                    ChatUserInfo chatUserInfo = response.getResultObj();
                    UserProfileProvider.getInstance().putEaseUser(chatUserInfo.getHuanxinUserName(), chatUserInfo.createEaseUser());
                    Intent intent = new Intent(context, EaseChatActivity.class);
                    intent.putExtra("hxUserId", chatUserInfo.getHuanxinUserName());
                    context.startActivity(intent);
                }
            });
        }
    }
}
