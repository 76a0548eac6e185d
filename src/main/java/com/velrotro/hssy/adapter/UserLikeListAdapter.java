/*
 * Shows the users who left a like, each with a name and a rounded avatar. Tapping an avatar opens
 * PersonalCircleActivity for that user, with "is_mine" set when the user matches the id stored in
 * the "config" preferences. One fixed account id gets a toast instead. The preferences handle and
 * cached id are adapter fields that every row's click listener shares.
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
import com.velrotro.hssy.bean.Like;
import com.velrotro.hssy.main.activity.PersonalCircleActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.LogUtils;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class UserLikeListAdapter extends EasyAdapter<Like> {
    /**
     * Preferences file "config". It is created in the constructor and made again in the click
     * handler if it has become null.
     */
    private SPFile sp;
    /**
     * Signed-in user id from "user_id", or null when none is stored. It is read again on each
     * avatar click.
     */
    private String userId;
    private DisplayImageOptions options;

    /**
     * Returns the adapter's own list rather than a copy of it.
     */
    public List<Like> getItems() {
        return items;
    }

    public UserLikeListAdapter(Context context, List<Like> items) {
        super(context, items);
        // Copies the default image options and uses the touxiang drawable while loading, on
        // failure and for an empty URI. The rounded corner radius comes from the w35 dimension.
        options = new DisplayImageOptions.Builder().cloneFrom(
                ImageLoaderManager.getInstance().getDefaultDisplayOptions()).showImageForEmptyUri(
                R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).showImageOnLoading(
                R.drawable.touxiang).displayer(new RoundedBitmapDisplayer(
                (int) context.getResources().getDimension(R.dimen.w35))).build();
        sp = new SPFile(context, "config");
        userId = sp.getString("user_id", null);
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {

            ImageView iv_avatar;
            TextView tv_name;

            @Override
            protected View init(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.adapter_circle_user, null);
                iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                return view;
            }

            @Override
            protected void update() {
                // A null entry is skipped, so a reused row keeps its previous name, avatar and
                // click listener.
                final Like like=items.get(position);
                if(like !=null){
                    // Adding "" turns a null name into the text "null" instead of passing null to
                    // setText.
                    tv_name.setText(like.getUserName()+"");
                    ImageLoaderManager.getInstance().displayImage(like.getAvatar(),iv_avatar,options,true);
                    // A new listener is set on every update, so the click always uses this row's
                    // like.
                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This one account id shows a toast saying the account's personal page
                            // can't be viewed, and no activity is started.
                            if(like.getUserid().equals("1014429971935514502")){
                                ToastUtil.show(context,"客服账号不支持查看个人中心");
                            }else{
                                if (sp == null) {
                                    sp = new SPFile(context, "config");
                                }
                                // Reading the id at click time picks up any change to the stored
                                // user since the adapter was built.
                                userId = sp.getString("user_id", null);
                                LogUtils.e("jason","like userid:"+like.getUserid()+" userId:"+userId);
                                Intent intent = new Intent(context, PersonalCircleActivity.class);
                                intent.putExtra("imgUrl", like.getAvatar());
                                intent.putExtra("userName", like.getUserName());
                                intent.putExtra("userId", like.getUserid());
                                // Marks the page as the viewer's own only on an exact id match. A
                                // null stored id always gives false.
                                if (like.getUserid().equals(userId)) {
                                    intent.putExtra("is_mine", true);
                                } else {
                                    intent.putExtra("is_mine", false);
                                }
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        };
    }
}
