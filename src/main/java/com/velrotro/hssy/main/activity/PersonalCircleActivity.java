/*
 * Shows a user's profile page: avatar, name, follow, fan and circle counts, VIP level and identity
 * badges, plus a pager of dynamic, circle and, for other users only, pile fragments. initData
 * reads the intent extras and builds the popup that initEvent wires, so initData must run before
 * initEvent. initUI inflates the layout and builds the first pages. onResume reads the logged-in
 * id from the "config" preferences while it is still empty, recomputes isMine and rebuilds the
 * pages, then fetches the profile on every resume. The fetched Person drives the counters and the
 * follow button. Follow and unfollow calls adjust that Person locally, and a failed profile load
 * closes the screen through goBack.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easy.util.EmptyUtil;
import com.easy.util.SPFile;
import com.easy.util.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.ChatUserInfo;
import com.velrotro.hssy.bean.Person;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.easechat.UserProfileProvider;
import com.velrotro.hssy.easechat.activity.EaseChatActivity;
import com.velrotro.hssy.friends.activity.MakeNewFriendActivity;
import com.velrotro.hssy.main.fragment.ChargeTimeLineFragment;
import com.velrotro.hssy.main.fragment.CircleFragment;
import com.velrotro.hssy.main.fragment.DynamicFragment;
import com.velrotro.hssy.main.fragment.PileFragment;
import com.velrotro.hssy.popwindow.PersonalShowListPop;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.util.UIUtil;
import com.velrotro.hssy.view.PageView;
import com.velrotro.hssy.web.WebAPI;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen serves both the logged-in user's own profile and another user's profile, and isMine
 * selects which set of labels, tabs and buttons is shown.
 */
public class PersonalCircleActivity extends BaseActivity {

    /**
     * Root of the inflated layout, kept so initUI can pass it to UIUtil.hideSoftInput after
     * setContentView.
     */
    private View view;


    private RadioButton id_tab_circle;
    private RadioButton id_tab_dynamic;
    private RadioButton id_tab_pile;

    private ImageButton btn_right;

    private RadioGroup rg_focus_tab;
    private TextView tv_focus_friend;
    private TextView tv_his_fens;
    private TextView tv_focus_circle;
    private ImageView imgUser;
    private LinearLayout ll_top_btn;

    private Button btn_focus;
    private Button btn_chat;
    private TextView tv_his_fens_tag;
    private ImageView iv_vip_level;
    private ImageView iv_identity;

    private DisplayImageOptions options;

    /**
     * One list reused across updateUI calls: it is created on the first call and cleared and
     * refilled on later ones.
     */
    private List<Fragment> fragments;

    private PageView view_pager;

    /**
     * Id of the profile being viewed, taken from the intent. onResume calls equals on it, so the
     * "userId" extra must be present.
     */
    private String userId;
    /**
     * May be absent from the intent, in which case getUserInfo fills it and imgUrl from the
     * server's Person.
     */
    private String userName;
    private String imgUrl;
    /**
     * Starts as "" so the first onResume reads the stored id. Once it is non-empty, onResume stops
     * re-reading it, which fixes isMine and the pages for this instance.
     */
    private String currentUserId = "";
    private PersonalShowListPop personalShowListPop;
    private SPFile sp;

    /**
     * Positions passed to the popup's click callback. Position 0 opens add-friend, 1 opens
     * build-circle and 2 opens the topic screen.
     */
    private static final int ADD_FRIEND = 0;
    private static final int BUILD_CIRCLE = 1;
    private static final int ADD_TOPIC = 2;
    /**
     * Request code for the topic screen started from the popup. Its result reaches
     * onActivityResult.
     */
    private static final int REFRESH_TOPIC = 81;
    private static final int REFRESH_CIRCLE = 82;
    private LoadingDialog loadingDialog;
    /**
     * Null until getUserInfo succeeds. btn_focus checks it before following, and both follow
     * callbacks and setBtnFocus dereference it.
     */
    private Person person;
    /**
     * Starts from the "is_mine" extra, which defaults to false, and is overwritten in onResume by
     * comparing userId with the stored login id.
     */
    private boolean isMine;

    /**
     * Set only by goBack. From then on onClick and onBackPressed ignore input until the delayed
     * finish runs.
     */
    private boolean isGoback;

    @Override
    protected void initData() {
        super.initData();
        // Same preferences file that isLogin and onResume read the login flag and "user_id" from.
        sp = new SPFile(this, "config");
        imgUrl = getIntent().getStringExtra("imgUrl");
        userName = getIntent().getStringExtra("userName");
        userId = getIntent().getStringExtra("userId");
        isMine = getIntent().getBooleanExtra("is_mine", false);
        // Created here because initEvent registers its item callback and onRightBtn shows it.
        personalShowListPop = new PersonalShowListPop(this);
        // Both dimensions are MATCH_PARENT, so the popup covers the screen when shown as a
        // drop-down.
        personalShowListPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        personalShowListPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Inflated with no parent and then set as the content view, so every findViewById below
        // searches this tree.
        view = getLayoutInflater().inflate(R.layout.activity_personal_circle, null);
        setContentView(view);
        UIUtil.hideSoftInput(this, view);

        view_pager = (PageView) findViewById(R.id.view_pager);

        iv_vip_level = (ImageView) findViewById(R.id.iv_vip_level);
        id_tab_dynamic = (RadioButton) findViewById(R.id.id_tab_dynamic);
        id_tab_circle = (RadioButton) findViewById(R.id.id_tab_circle);
        id_tab_pile = (RadioButton) findViewById(R.id.id_tab_pile);

        btn_right = (ImageButton) findViewById(R.id.btn_right);

        tv_focus_friend = (TextView) findViewById(R.id.tv_focus_friend);
        tv_his_fens = (TextView) findViewById(R.id.tv_his_fens);
        tv_focus_circle = (TextView) findViewById(R.id.tv_focus_circle);

        btn_focus = (Button) findViewById(R.id.btn_focus);
        btn_chat = (Button) findViewById(R.id.btn_chat);
        tv_his_fens_tag = (TextView) findViewById(R.id.tv_his_fens_tag);
        ll_top_btn = (LinearLayout) findViewById(R.id.ll_top_btn);

        rg_focus_tab = (RadioGroup) findViewById(R.id.rg_personal_tab);
        view_pager.setRadioGroup(rg_focus_tab);
        // updateUI only touches the tab, button and pager views found above, so it can run before
        // the avatar options and imgUser are set up.
        updateUI();

        // Avatar options copy the loader defaults, use the same placeholder for empty URI, failure
        // and loading, and round corners with the h35 dimension converted to int pixels.
        options = new DisplayImageOptions.Builder().cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions()).showImageForEmptyUri(R.drawable.touxiang)
                .showImageOnFail(R.drawable.touxiang).showImageOnLoading(R.drawable.touxiang).displayer(new RoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.h35))).build();

        imgUser = (ImageView) findViewById(R.id.img_user);
        iv_identity = (ImageView) findViewById(R.id.iv_identity);
        imgUser.setOnClickListener(this);
        // Needs imgUser and options from the lines above, so it must stay after them.
        updateUserInfo();
    }

    /**
     * Sets the title to userName and loads imgUrl into the avatar. It runs once from initUI and
     * again from getUserInfo when the intent carried no name.
     */
    private void updateUserInfo() {
        setTitle(userName);
        ImageLoaderManager.getInstance().displayImage(imgUrl, imgUser, options, true);
    }

    /**
     * Switches labels and visibility between own and other profile, then rebuilds the pages. The
     * own profile gets 2 pages (Dynamic, Circle) with the pile tab hidden. Another user's profile
     * gets 3 pages (Dynamic, Circle, Pile), so the page count always matches the visible tabs.
     */
    private void updateUI() {
        PileFragment pileFragment = null;
        // 我的
        if (isMine) {
            ll_top_btn.setVisibility(View.GONE);
            tv_his_fens_tag.setText(R.string.my_fans);
            id_tab_dynamic.setText(R.string.my_dynamic);
            id_tab_circle.setText(R.string.my_circle);
            id_tab_pile.setVisibility(View.GONE);
            btn_right.setVisibility(View.VISIBLE);
            // The right button, which opens the popup in onRightBtn, is shown only on the own
            // profile. On other profiles it is INVISIBLE, so it still takes up its space.
            btn_right.setImageResource(R.drawable.xiaoxiicon);
        } else {//ta的
            ll_top_btn.setVisibility(View.VISIBLE);
            tv_his_fens_tag.setText(R.string.his_fens);
            id_tab_dynamic.setText(R.string.his_dynamic);
            id_tab_circle.setText(R.string.his_circle);

            btn_right.setVisibility(View.INVISIBLE);
            id_tab_pile.setVisibility(View.VISIBLE);
            pileFragment = new PileFragment();
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
            // Reached only on the second and later calls, when onResume rebuilds pages that initUI
            // already set.
            view_pager.setFragmentDestroyable(true);
        }
        DynamicFragment timeLineFragment = new DynamicFragment();
        CircleFragment circleFragment = new CircleFragment();

        fragments.add(timeLineFragment);
        fragments.add(circleFragment);
        if (pileFragment != null) {
            fragments.add(pileFragment);
        }

        // Pages are set, the pager is moved to the first page, and then the adapter is built from
        // the fragment manager. Each rebuild therefore starts on the dynamic page.
        view_pager.setPages(fragments);
        view_pager.setCurrentItem(0);
        view_pager.initAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // If the user is not logged in, any item opens the login screen. If logged in, positions
        // other than 0, 1 and 2 do nothing.
        personalShowListPop.setItemOnClick(new PersonalShowListPop.ItemOnClick() {
            @Override
            public void click(int position) {
                if (isLogin()) {
                    switch (position) {
                        case ADD_FRIEND:
                            Intent intent = new Intent(self, MakeNewFriendActivity.class);
                            startActivity(intent);
                            break;
                        case BUILD_CIRCLE:
                            Intent intent1 = new Intent(self, BuildCircleActivity.class);
                            startActivity(intent1);
                            break;
                        case ADD_TOPIC:
                            Intent intent2 = new Intent(self, ThemeDisplayTopicActivity.class);
                            // Started for a result with code 81 so that onActivityResult can
                            // forward the outcome to the current page.
                            startActivityForResult(intent2, REFRESH_TOPIC);
                            break;
                    }
                } else {
                    Intent intentLogin = new Intent(self, LoginActivity.class);
                    startActivity(intentLogin);
                }
            }
        });

        // The avatar listener is set in initUI. These rows and both top buttons all go through
        // onClick below.
        findViewById(R.id.ll_focus_friend).setOnClickListener(this);
        findViewById(R.id.ll_his_fens).setOnClickListener(this);
        findViewById(R.id.ll_focus_circle).setOnClickListener(this);
        btn_focus.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
    }

    /**
     * Reads the login flag from the "config" preferences and returns false when it was never
     * stored.
     */
    private boolean isLogin() {
        return sp.getBoolean(KEY.CONFIG.IS_LOGIN, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while currentUserId is empty. If the stored "user_id" is also empty, it stays
        // empty, and this block repeats on each resume.
        if (EmptyUtil.isEmpty(currentUserId)) {
            if (sp == null) {
                sp = new SPFile(self, "config");
            }
            currentUserId = sp.getString("user_id", "");
            // Loads the local user row for the stored id. The result may be null, which
            // gotoEaseChat handles by sending the user to login.
            currentUser = DbHelper.getInstance(this).getUserDao().load(currentUserId);
            isMine = userId.equals(currentUserId);
            // The pages are rebuilt because isMine may differ from the intent's "is_mine" value
            // used in initUI.
            updateUI();
        }
        // Runs on every resume, so counts and follow state refresh after returning from the
        // follow, fan or circle lists.
        getUserInfo();
    }

    /**
     * Logged-in user from the local database, or null when no row matches. gotoEaseChat uses it to
     * register the sender's chat profile.
     */
    private User currentUser;

    @Override
    public void onClick(View v) {
        // All clicks are dropped once goBack has started. Otherwise the base handler runs first,
        // btn_left stops there, and every other id requires login.
        if (!isGoback) {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.btn_left:
                    break;
                default:
                    if (isLogin()) {
                        Intent intent;
                        switch (v.getId()) {
                            case R.id.img_user:
                                // An own avatar opens the own introduction screen with no extras.
                                // Another user's avatar opens their info screen with id and name.
                                if (currentUserId.equals(userId)) {
                                    intent = new Intent(self, MyIntroductionMessageActivity.class);
                                } else {
                                    intent = new Intent(self, PersonInfoActivity.class);
                                    intent.putExtra("userId", userId);
                                    intent.putExtra("userName", userName);
                                }
                                startActivity(intent);
                                break;
                            case R.id.btn_focus:
                                if (person != null) {
                                    // setBtnFocus marks the button selected for relation codes 1
                                    // and 2. A selected button therefore unfollows and an
                                    // unselected one follows.
                                    if (btn_focus.isSelected()) {
                                        removeUserFollow(userId);
                                    } else {
                                        addUserFollow(userId);
                                    }
                                } else {
                                    ToastUtil.show(self, R.string.user_not_exist);
                                }
                                break;
                            case R.id.btn_chat:
                                if (sp.getBoolean(KEY.CONFIG.IS_LOGIN, false)) {
                                    gotoEaseChat();
                                } else {
                                    Intent intentLogin = new Intent(self, LoginActivity.class);
                                    startActivity(intentLogin);
                                    ToastUtil.show(self, R.string.user_no_login);
                                }
                                break;
                            case R.id.ll_focus_friend:
                                intent = new Intent(self, FocusAndFansActivity.class);
                                // The type extra is 1 for the follow list here and 0 for the fan
                                // list below. Both pass the viewed id and isMine.
                                intent.putExtra("type", 1);
                                intent.putExtra("userId", userId);
                                intent.putExtra("is_mine", isMine);
                                startActivity(intent);
                                break;
                            case R.id.ll_his_fens:
                                intent = new Intent(self, FocusAndFansActivity.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("userId", userId);
                                intent.putExtra("is_mine", isMine);
                                startActivity(intent);
                                break;
                            case R.id.ll_focus_circle:
                                intent = new Intent(self, CircleListActivity.class);
                                intent.putExtra("userId", userId);
                                intent.putExtra("is_mine", isMine);
                                startActivity(intent);
                                break;
                        }
                    } else {
                        Intent login_intent = new Intent(self, LoginActivity.class);
                        startActivity(login_intent);
                    }
                    break;
            }
        }
    }

    /**
     * Registers the logged-in user's chat profile under their chat user name, then fetches the
     * viewed user's chat info. On success it registers that profile too and opens the chat keyed
     * by "hxUserId".
     */
    private void gotoEaseChat() {
        if (currentUser == null) {
            ToastUtil.show(self, R.string.user_no_login);
            startActivity(new Intent(self, LoginActivity.class));
        } else {
            EaseUser easeUser = new EaseUser(currentUser.getName());
            // The avatar is the stored relative path appended to the API base URL with a slash.
            // For example, a path "a.png" becomes BASE_URL + "/a.png".
            easeUser.setAvatar(WebAPI.BASE_URL + "/" + currentUser.getAvatarUrl());
            easeUser.setNickname(currentUser.getName());
            easeUser.setNick(currentUser.getName());
            UserProfileProvider.getInstance().putEaseUser(currentUser.getHuanxinUserName(), easeUser);

            WebAPIManager.getInstance().getHXUserInfoByUserId(userId, new WebResponseHandler<ChatUserInfo>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Any dialog still showing is dismissed before a new one is created, so at
                    // most one loading dialog is open at a time.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(self, R.string.loading);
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
                    ChatUserInfo chatUserInfo = response.getResultObj();
                    UserProfileProvider.getInstance().putEaseUser(chatUserInfo.getHuanxinUserName(), chatUserInfo.createEaseUser());
                    Intent intent = new Intent(self, EaseChatActivity.class);
                    intent.putExtra("hxUserId", chatUserInfo.getHuanxinUserName());
                    startActivity(intent);
                }
            });


        }
    }

    @Override
    protected void onRightBtn(View v) {
        // The popup is offset two button widths to the left and 70 pixels up. For example, a width
        // of 40 gives an x offset of -80.
        int width = btn_right.getWidth();
        personalShowListPop.showAsDropDown(btn_right, -2 * width, -70);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only when the pager's current page is a ChargeTimeLineFragment.
        // Otherwise only the base handling runs.
        if (view_pager.getCurrentPage() != null && view_pager.getCurrentPage() instanceof ChargeTimeLineFragment) {
            view_pager.getCurrentPage().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 添加关注
     */
    private void addUserFollow(String fansId) {
        // No request is sent while currentUserId is empty. fansId is the viewed user's id and
        // currentUserId is the follower.
        if (!EmptyUtil.isEmpty(currentUserId)) {
            WebAPIManager.getInstance().addUserFollow(fansId, currentUserId, new WebResponseHandler<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(self, R.string.waiting);
                    loadingDialog.showDialog();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    TipsUtil.showTips(self, error);
                }

                @Override
                public void onFailure(WebResponse<Object> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(self, response, true);
                }

                @Override
                public void onSuccess(WebResponse<Object> response) {
                    super.onSuccess(response);
                    ToastUtil.show(self, response.getMessage());
                    // The fan count is raised locally rather than refetched. For example, 10
                    // becomes 11 on screen.
                    person.setFansNum(person.getFansNum() + 1);
                    tv_his_fens.setText(person.getFansNum() + "");
                    String result = response.getResult();
                    boolean followEach = false;
                    // The result may carry a JSON object with a boolean "followEach". true sets
                    // relation 1 (mutual); a missing or false value sets 2 (one-way).
                    if (EmptyUtil.notEmpty(result)) {
                        JsonObject jo = new JsonParser().parse(result).getAsJsonObject();
                        if (jo.has("followEach")) {
                            followEach = jo.get("followEach").getAsBoolean();
                        }
                    }
                    if (followEach) {
                        person.setFollowEach(1);
                    } else {
                        person.setFollowEach(2);
                    }
                    setBtnFocus();
                    // The broadcast tells receivers of this action to reload their friend lists.
                    sendBroadcast(new Intent("com.gizwits.wztschargingpole.refresh_friend_list"));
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
    }

    /**
     * 取消关注
     */
    private void removeUserFollow(String fansId) {
        // Mirrors addUserFollow. It does nothing without a login id, lowers the fan count by one
        // and sets relation 0 so the button returns to its follow state.
        if (!EmptyUtil.isEmpty(currentUserId)) {
            WebAPIManager.getInstance().removeUserFollow(fansId, currentUserId, new WebResponseHandler<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(self, R.string.waiting);
                    loadingDialog.showDialog();
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    TipsUtil.showTips(self, error);
                }

                @Override
                public void onFailure(WebResponse<Object> response) {
                    super.onFailure(response);
                    TipsUtil.showTips(self, response, true);
                }

                @Override
                public void onSuccess(WebResponse<Object> response) {
                    super.onSuccess(response);
                    ToastUtil.show(self, response.getMessage());
                    person.setFansNum(person.getFansNum() - 1);
                    tv_his_fens.setText(person.getFansNum() + "");
                    person.setFollowEach(0);
                    setBtnFocus();
                    sendBroadcast(new Intent("com.gizwits.wztschargingpole.refresh_friend_list"));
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
    }

    /**
     * Sets isGoback and removes the tab group's change listener. finish then runs about 1000 ms
     * later, posted through the view's handler. In that window clicks and back presses are
     * ignored.
     */
    private void goBack() {
        isGoback = true;
        rg_focus_tab.setOnCheckedChangeListener(null);
        tv_focus_circle.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while goBack's delayed finish is pending.
        if (!isGoback) {
            super.onBackPressed();
        }
    }

    /**
     * For the own profile, no login id is sent and the target is the stored id. For another user,
     * the stored id is sent as the login id and the target is userId.
     */
    private void getUserInfo() {
        String loginUserId = null;
        String tagetId;
        if (isMine) {
            tagetId = currentUserId;
        } else {
            loginUserId = currentUserId;
            tagetId = userId;
        }
        WebAPIManager.getInstance().getUserInfo(loginUserId, tagetId, new WebResponseHandler<Person>() {
            @Override
            public void onStart() {
                super.onStart();
                // The identity badge stays hidden until a result decides whether to show it.
                iv_identity.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                TipsUtil.showTips(self, error);
            }

            @Override
            public void onFailure(WebResponse<Person> response) {
                super.onFailure(response);
                TipsUtil.showTips(self, response);
                // A failed response shows tips and closes the screen, whereas onError only shows
                // tips and keeps the screen open.
                goBack();
            }

            @Override
            public void onSuccess(WebResponse<Person> response) {
                super.onSuccess(response);
                person = response.getResultObj();
                if (person != null) {
                    tv_focus_friend.setText(person.getFollowNum() + "");
                    tv_his_fens.setText(person.getFansNum() + "");
                    tv_focus_circle.setText(person.getCircleNum() + "");
                    // Levels 0 to 5 each map to a VIP badge. Any other value leaves the previous
                    // image unchanged.
                    switch (person.getUserLevel()) {
                        case 0:
                            iv_vip_level.setImageResource(R.drawable.me_icon_vip_v0);
                            break;
                        case 1:
                            iv_vip_level.setImageResource(R.drawable.me_icon_vip_v1);
                            break;
                        case 2:
                            iv_vip_level.setImageResource(R.drawable.me_icon_vip_v2);
                            break;
                        case 3:
                            iv_vip_level.setImageResource(R.drawable.me_icon_vip_v3);
                            break;
                        case 4:
                            iv_vip_level.setImageResource(R.drawable.me_icon_vip_v4);
                            break;
                        case 5:
                            iv_vip_level.setImageResource(R.drawable.me_icon_vip_v5);
                            break;
                    }
                    iv_identity.setVisibility(View.VISIBLE);
                    // Identity codes 1 to 6 map to label drawables in a non-sequential order. Any
                    // other code hides the badge again.
                    switch (person.getIdentity()) {
                        case 1:
                            iv_identity.setImageResource(R.drawable.label3);
                            break;
                        case 2:
                            iv_identity.setImageResource(R.drawable.label1);
                            break;
                        case 3:
                            iv_identity.setImageResource(R.drawable.label2);
                            break;
                        case 4:
                            iv_identity.setImageResource(R.drawable.label6);
                            break;
                        case 5:
                            iv_identity.setImageResource(R.drawable.label5);
                            break;
                        case 6:
                            iv_identity.setImageResource(R.drawable.label4);
                            break;
                        default:
                            iv_identity.setVisibility(View.GONE);
                            break;
                    }
                    setBtnFocus();
                    // Name and avatar are taken from the server only when the intent supplied no
                    // name. A name passed in the intent is kept as is.
                    if (EmptyUtil.isEmpty(userName)) {
                        userName = person.getName();
                        imgUrl = person.getAvatarUrl();
                        updateUserInfo();
                    }
                } else {
                    goBack();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Relation codes from the Person are 0 none, 1 mutual and 2 one-way. Codes 1 and 2 mark the
     * button selected, and any other value is drawn like 0. Requires person to be non-null.
     */
    private void setBtnFocus() {
        switch (person.getFollowEach()) {
            case 0: //否
                btn_focus.setVisibility(View.VISIBLE);
                btn_focus.setText(R.string.focus);
                btn_focus.setBackgroundResource(R.drawable.shape_white_small);
                btn_focus.setTextColor(getResources().getColor(R.color.water_blue));

                btn_focus.setSelected(false);
                break;
            case 1: //互相
                btn_focus.setVisibility(View.VISIBLE);
                btn_focus.setText(R.string.focus_each_other);
                btn_focus.setBackgroundResource(R.drawable.shape_btn_blue);
                btn_focus.setTextColor(getResources().getColor(R.color.white));
                btn_focus.setSelected(true);
                break;
            case 2: //单向
                btn_focus.setVisibility(View.VISIBLE);
                btn_focus.setText(R.string.cancel_focus);
                btn_focus.setBackgroundResource(R.drawable.shape_orange_smaller);
                btn_focus.setTextColor(getResources().getColor(R.color.white));
                btn_focus.setSelected(true);
                break;
            default:
                btn_focus.setVisibility(View.VISIBLE);
                btn_focus.setText(R.string.focus);
                btn_focus.setBackgroundResource(R.drawable.shape_white_small);
                btn_focus.setTextColor(getResources().getColor(R.color.water_blue));

                btn_focus.setSelected(false);
                break;
        }
    }
}
