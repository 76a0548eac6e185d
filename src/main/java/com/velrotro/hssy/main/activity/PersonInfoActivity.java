/*
 * Shows another user's profile (avatar, name, registration date and gender), fetched from the web
 * API with the user id passed in the launching intent. initData reads "userId" and builds round
 * avatar image options. initUI binds the views, uses the "userName" extra as the title and starts
 * the request. The response handler keeps a loading dialog up while the request runs, fills the
 * views on success and closes the screen on an error or failure.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssy.util.TimeUtil;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

public class PersonInfoActivity extends BaseActivity
{

	/**
	 * Copies the shared default options, uses the default head image for empty, failed and
	 * in-progress loads, and rounds the corners by the h23 dimension in pixels.
	 */
	private DisplayImageOptions option;
	private ImageView update_pic;
	private TextView username, tv_regitser_date;
	private RadioGroup sex_tab_new;

	private String userid;

	private LoadingDialog loadingDialog;
	
	@Override
	protected void initData()
	{
		super.initData();
		
		userid = getIntent().getStringExtra("userId");
		
		option = new DisplayImageOptions.Builder()
				.cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang)
				.showImageOnLoading(R.drawable.touxiang)
				.displayer(new RoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.h23))).build();
	}
	
	@Override
	protected void initUI()
	{
		super.initUI();
		setContentView(R.layout.activity_person_info);
		
		update_pic = (ImageView) findViewById(R.id.update_pic);
		username = (TextView) findViewById(R.id.username);
		tv_regitser_date = (TextView) findViewById(R.id.tv_regitser_date);
		sex_tab_new = (RadioGroup) findViewById(R.id.sex_tab_new);
		
		String name = getIntent().getStringExtra("userName");
		setTitle(name);

		// The request reads userid and option, so initData must have run before this call.
		getUserInfo();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	
	}
	
	/**
	 * 获取用户详细信息（头像、昵称、性别）
	 */
	private void getUserInfo()
	{
		WebAPIManager.getInstance().getUserAvatarInfo(userid,
				new WebResponseHandler<User>()
				{

					@Override
					public void onStart()
					{
						super.onStart();
						// Any dialog left from an earlier request is dismissed before the field is
						// replaced, so no older dialog stays on screen without a reference.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loadingDialog = new LoadingDialog(self, R.string.loading);
						loadingDialog.showDialog();
					}

					@Override
					public void onFinish()
					{
						super.onFinish();
						if (loadingDialog != null && loadingDialog.isShowing()) {

							loadingDialog.dismiss();
						}
					}

					@Override
					public void onError(Throwable e)
					{
						super.onError(e);
						TipsUtil.showTips(self, e);
						// The screen closes after the tip, since it has nothing to show without
						// the user data.
						finish();
					}

					@Override
					public void onFailure(WebResponse<User> response)
					{
						super.onFailure(response);
						TipsUtil.showTips(self, response);
						finish();
					}

					@Override
					public void onSuccess(WebResponse<User> response)
					{
						super.onSuccess(response);
						User user = response.getResultObj();
						// A null result leaves every view as laid out and shows no tip.
						if (user != null) {
							ImageLoaderManager.getInstance().displayImage(
									user.getAvatarUrl(), update_pic, option);
							username.setText("" + user.getName());
							// A missing creation time shows "未知"; a present one is formatted with
							// the pattern yyyy-MM-dd.
							if (user.getCreateTime() != null) {
								tv_regitser_date.setText(TimeUtil.format(
										user.getCreateTime(), "yyyy-MM-dd"));
							} else {
								tv_regitser_date.setText("未知");
							}
							if (user.getGender() != null) {
								// Gender 1 checks male and any other value, such as 0 or 2, checks
								// female; a null gender falls back to male below.
								sex_tab_new
										.check(user.getGender() == 1 ? R.id.sex_male
												: R.id.sex_female);
							} else {
								sex_tab_new.check(R.id.sex_male);
							}
						}
					}
				});
	}

}
