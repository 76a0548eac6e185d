/*
 * Lists circles with a cover image, a name and a join or joined button, and sends join or quit
 * requests to the web API. The user id and login flag come from the "config" preferences file. The
 * id is read in the constructor and read again before each request. Tapping the cover opens the
 * circle screen. Tapping the button has four outcomes: a logged-out user goes to login, the circle
 * owner is told they cannot quit, other members confirm before quitting, and non-members join
 * directly. On success the matching circle's flag changes in place, rows are redrawn and a
 * broadcast is sent.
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
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.main.activity.CircleActivity;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class RecommendedCircleAdapter extends EasyAdapter<Circle> {

    /**
     * Cover image options: the touxiang drawable for loading, failure and an empty URI, with
     * corners rounded by the w35 dimension in whole pixels.
     */
    private DisplayImageOptions options;

    /**
     * Preferences file "config", the single source for both user_id and the login flag.
     */
    private SPFile sp;
    /**
     * Null when no user_id is stored. It is sent with requests and cover clicks and compared with
     * a circle's owner id.
     */
    private String userId;
    /**
     * Holds at most one visible loading dialog; each new request dismisses the previous one before
     * showing its own.
     */
    private LoadingDialog loadingDialog;

    public RecommendedCircleAdapter(Context context, List<Circle> items) {
        super(context, items);
        options = new DisplayImageOptions.Builder().
                cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
                .showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang)
                .showImageOnLoading(R.drawable.touxiang)
                .displayer(new RoundedBitmapDisplayer((int) context.getResources()
                        .getDimension(R.dimen.w35)))
                .build();


        sp = new SPFile(context, "config");
        userId = sp.getString("user_id",null);

    }

    /**
     * Recreates the preferences handle if it is missing, then rereads user_id, so the next request
     * uses the id of whoever is logged in now.
     */
    public void updateUserId() {
        if (null == sp){
            sp = new SPFile(context, "config");

        }
        userId = sp.getString("user_id",null);
    }

    /**
     * Read fresh on every button tap; false when the flag was never stored.
     */
    private boolean isLogin(){
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN,false);
    }

    /**
     * Returns the adapter's own list reference, not a copy.
     */
    public List<Circle> getItems() {
        return items;
    }

    @Override
    protected ViewHolder newHolder() {
        return new ViewHolder() {

            ImageView iv_expert_avatar;
            TextView tv_expert_name;
            TextView tv_expert_type;
            Button btn_consult;

            @Override
            protected View init(LayoutInflater inflater) {
                View view = inflater.inflate(R.layout.adapter_experts, null);
                iv_expert_avatar = (ImageView) view.findViewById(R.id.iv_expert_avatar);
                tv_expert_name = (TextView) view.findViewById(R.id.tv_expert_name);
                tv_expert_type = (TextView) view.findViewById(R.id.tv_expert_type);
                // The type label is hidden on every row this adapter inflates.
                tv_expert_type.setVisibility(View.GONE);
                btn_consult = (Button) view.findViewById(R.id.btn_consult);

                return view;
            }

            @Override
            protected void update() {
                // Reads the list directly. A null element skips all binding, so a recycled row
                // keeps the previous circle's text, image and listeners.
                final Circle circle = items.get(position);
                if (null != circle) {
                    tv_expert_name.setText(circle.getCircleName());
                    ImageLoaderManager.getInstance().displayImage(circle.getCover(),
                            iv_expert_avatar, options, true);

                    // The button look follows isJoined: orange with had_joined, or water-blue with
                    // join.
                    if (circle.isJoined()) {
                        btn_consult.setBackgroundResource(R.drawable.shape_orange_smaller);
                        btn_consult.setText(R.string.had_joined);
                    } else {
                        btn_consult.setBackgroundResource(R.drawable.shape_water_blue_smaller);
                        btn_consult.setText(R.string.join);
                    }

                    //跳转到  圈子详情
                    iv_expert_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // New listeners are set on every update so they capture the circle
                            // bound now. userId is the field value at click time and may be null.
                            Intent intent = new Intent(context,
                                    CircleActivity.class);
                            intent.putExtra("userId", userId);
                            intent.putExtra("circle_id", circle.getId());
                            context.startActivity(intent);

                        }
                    });

                    // The login check happens at tap time, not when the row is bound.
                    btn_consult.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                //已经登录才能加入圈子
                                if (isLogin()) {
                                    if (circle.isJoined()) {
                                        //如果是圈主则不能退出
                                        if (circle.getOwnerId() != null && circle.getOwnerId().equals(userId)) {
                                            // The ownership test uses the userId last read from
                                            // preferences. A null owner id never matches, so that
                                            // circle falls through to the quit dialog.
                                            ToastUtil.show(context, R.string.can_not_quit_your_circle);

                                        } else {
                                            showDialog(circle.getId());
                                        }

                                    } else {
                                        // A join value of 1 means join; showDialog sends 0 to
                                        // quit.
                                        joinCircle(circle.getId(), 1);
                                    }
                                }else{
                                    Intent intentLogin =  new Intent(context, LoginActivity.class);
                                    context.startActivity(intentLogin);
                                }

                        }
                    });
                }
            }
        };
    }

    /**
     * Confirms a quit. The right button dismisses the dialog and then sends join 0. The left
     * button only dismisses, and nothing is sent.
     */
    private void showDialog(final String circleId) {
        final WaterBlueDialog waterBlueDialog = new WaterBlueDialog(context);
        waterBlueDialog.setContent("确定要退出此圈子？");
        waterBlueDialog.setLeftBtnText("取消");
        waterBlueDialog.setRightBtnText("确定");
        waterBlueDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterBlueDialog.dismiss();
                joinCircle(circleId, 0);
            }
        });

        waterBlueDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waterBlueDialog.dismiss();
            }
        });
        waterBlueDialog.show();
    }

    /**
     * Refreshes userId before calling the API, so a login made after the adapter was built is used
     * for this request.
     */
    private void joinCircle(final String circleId,  final int join) {
        /**
         * 加入/退出 圈子 join_Circle
         */
        updateUserId();
        WebAPIManager.getInstance().joinCircle(userId, circleId, join,
                new WebResponseHandler<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Clears a dialog left from an earlier request so two loading dialogs
                        // never stack.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = new LoadingDialog(
                                context,
                                R.string.waiting);
                        loadingDialog.showDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // On error or failure the list is left unchanged, so the button keeps its
                        // old state.
                        TipsUtil.showTips(context, t);
                    }

                    @Override
                    public void onFailure(WebResponse<Object> response) {
                        super.onFailure(response);
                        TipsUtil.showTips(context, response, true);
                    }

                    @Override
                    public void onSuccess(WebResponse<Object> response) {
                        super.onSuccess(response);

                        // Shows the server's own message rather than a fixed string.
                        ToastUtil.show(context, response.getMessage());
                        // Sets the flag of the first circle with this id from join.
                        for (Circle c : items) {
                            if (c.getId().equals(circleId)){
                                // The flag is written from the request sent, not read from the
                                // response: join 1 gives true, 0 gives false.
                                c.setJoined(join == 1);
                                break;
                            }
                        }

                        // Redraws rows so the button colour and text follow the changed flag at
                        // once.
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        // Any receiver registered for this action gets is_refresh and is_ignored
                        // both set to true.
                        intent.setAction("com.gizwits.wztschargingpole.update_circle_list");
                        intent.putExtra("is_refresh", true);
                        intent.putExtra("is_ignored", true);
                        context.sendBroadcast(intent);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismisses the dialog opened in onStart if it is still showing.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                });

    }

}
