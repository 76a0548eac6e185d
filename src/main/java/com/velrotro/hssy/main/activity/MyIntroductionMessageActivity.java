/*
 * Fills the profile screen from the local database rather than the server. The saved user_id from
 * the config preferences is the key for the User row, whose name, phone and avatar are shown, with
 * the default head image for a missing or failed avatar URL.
 */
package com.velrotro.hssy.main.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.util.ImageLoaderManager;
import com.velrotro.hssychargingpole.R;

/**
 * 我的资料：登录用户的头像、昵称和手机号（本地保存的用户）。
 */
public class MyIntroductionMessageActivity extends BaseActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.myintroduction_message_layout_new);
		setTitle(R.string.my_introduction);
		ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		String userId = new SPFile(this, "config").getString("user_id", "");
		User user = DbHelper.getInstance(this).getUserDao().load(userId);
		// When no row matches, each view keeps its layout content.
		if (user != null) {
			tv_name.setText(user.getName());
			tv_phone.setText(user.getPhone());
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cloneFrom(ImageLoaderManager.getInstance().getDefaultDisplayOptions())
					.showImageForEmptyUri(R.drawable.touxiang).showImageOnFail(R.drawable.touxiang).build();
			ImageLoaderManager.getInstance().displayImage(user.getAvatarUrl(), iv_avatar, options);
		}
	}
}
