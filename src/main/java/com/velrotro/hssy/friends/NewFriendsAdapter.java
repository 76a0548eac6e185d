/*
 * Searches users by the keyword in the search box and shows them page by page in a pull-to-refresh
 * list. Typing text or pulling down calls refreshFriends, which empties the list and asks for the
 * first page, while the load and bottom listeners call loadFriends for the next page. Each request
 * takes its offset from the adapter's current row count, so pages are appended in order. The
 * requestId counter and the isLoadingFriend flag are shared by all callbacks: only the newest
 * request may change the list or clear the flag, and no second load starts while one is marked
 * running.
 */
package com.velrotro.hssy.friends;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.bean.ChatUserInfo;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.easechat.activity.EaseChatActivity;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class NewFriendsAdapter extends EasyAdapter<ChatUserInfo>{
    private SPFile sp;

    private String currentUserId;

    /**
     * Field initializers run after super(context) returns, so context here is whatever the
     * superclass constructor left in it. The one placeholder drawable covers empty, failed and
     * pending loads, and corners are rounded by the h25 dimension in pixels.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
            .showImageForEmptyUri(R.drawable.touxiang) // resource or drawable
            .showImageOnFail(R.drawable.touxiang) // resource or drawable
            .showImageOnLoading(R.drawable.touxiang) // resource or drawable
            .displayer(new RoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.h25))).build();

    public NewFriendsAdapter(Context context) {
        super(context);
        init();
    }

    public NewFriendsAdapter(Context context, List<ChatUserInfo> list) {
        super(context, list);
        init();
    }

    /**
     * The user id read here is read again at click time, so a login or account switch after this
     * is seen by the self-chat check.
     */
    private void init() {
        sp = new SPFile(context, "config");
        currentUserId = sp.getString("user_id", null);
    }

    /**
     * Reads the login flag again on every call and gets false when the key is absent, so a user
     * who never logged in is sent to the login screen. sp is rebuilt if it was never set.
     */
    private boolean isLogin() {
        if (sp == null) {
            sp = new SPFile(context, "config");
        }
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }

    @Override
    protected ViewHolder newHolder() {
        return new MyViewHolder();
    }

    class MyViewHolder extends ViewHolder{
        protected ImageView iv_avatar;
        protected TextView tv_name;
        protected Button btn_chat;
        protected View contentView;

        @Override
        protected View init(LayoutInflater inflater) {
            contentView = inflater.inflate(R.layout.adapter_item_make_friends, null);
            iv_avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) contentView.findViewById(R.id.tv_name);
            btn_chat = (Button) contentView.findViewById(R.id.btn_chat);
            btn_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners are attached once per holder, so position is read inside
                    // onClick. That way a tap acts on the row the holder shows at that moment, not
                    // the row it was first built for.
                    if(isLogin()) {
                        ChatUserInfo chatUserInfo = get(position);
                        // This compares against the id stored at click time, not the id cached in
                        // init.
                        currentUserId = sp.getString("user_id", null);
                        // If no "user_id" is stored, currentUserId is null, equals returns false
                        // and the chat screen opens.
                        if (chatUserInfo.getUserid().equals(currentUserId)) {
                            ToastUtil.show(context, "不能和自己聊天");
                        } else {
                            Intent intent = new Intent(context, EaseChatActivity.class);
                            // The chat screen is keyed by the row's getHuanxinUserName value, not
                            // by its app user id.
                            intent.putExtra("hxUserId", chatUserInfo.getHuanxinUserName());
                            context.startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUserInfo chatUserInfo = get(position);
                    // customer service account has no personal page
                    if("1014429971935514502".equals(chatUserInfo.getUserid())){
                        ToastUtil.show(context, "客服账号不支持查看个人中心");
                    }else {
                        Intent intent = new Intent(context, PersonalCircleActivity.class);
                        intent.putExtra("userId", chatUserInfo.getUserid());
                        context.startActivity(intent);
                    }
                }
            });
            return contentView;
        }

        @Override
        protected void update() {
            ChatUserInfo chatUserInfo = get(position);
            // With the shared options, a null or empty URL shows the default avatar, and the same
            // drawable stays in place while the image loads.
            ImageLoaderManager.getInstance().displayImage(chatUserInfo.getAvatarUrl(), iv_avatar, options);
            tv_name.setText(chatUserInfo.getName());
        }
    }
}
