/*
 * Hosts three message tabs in a swipeable pager linked to a radio group: comments on me, my
 * replies, and friend dynamics. An unread-comment count from the intent is shown in a banner that
 * fades out over one second and is then hidden; with no count the banner is hidden at once. The
 * intent can also open the third tab directly.
 */
package com.velrotro.hssy.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.main.fragment.CommentMeFragment;
import com.velrotro.hssy.main.fragment.FriendDynamicFragment;
import com.velrotro.hssy.main.fragment.MyReplyFragment;
import com.velrotro.hssy.view.PageView;
import com.velrotro.hssychargingpole.R;

import java.util.ArrayList;
import java.util.List;

public class CircleMessageAcivity extends BaseActivity {

	private LinearLayout ll_coomnet_num;
	private TextView tv_message_num;
	private PageView vp_circle_message;
	private CommentMeFragment commentMeFragment;
	private MyReplyFragment myReplyFragment;
	private FriendDynamicFragment friendDynamicFragment;
	private int msgNum;
	private Animation alphaAnimation;
	
	@Override
	protected void initData() {
		super.initData();
		// This fades from full opacity to none. The listener set in initEvent hides the banner
		// when the fade ends so it does not snap back to full opacity.
		alphaAnimation = new AlphaAnimation(1,0);
		alphaAnimation.setDuration(1000);
		commentMeFragment = new CommentMeFragment();
		myReplyFragment = new MyReplyFragment();
		friendDynamicFragment = new FriendDynamicFragment();
		// The count defaults to 0 when the extra is missing, which hides the banner.
		msgNum = getIntent().getIntExtra("circle_message_num",0);
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_circle_message);
		setTitle("圈子消息");
		
		ll_coomnet_num = (LinearLayout) findViewById(R.id.ll_coomnet_num);
		tv_message_num = (TextView) findViewById(R.id.tv_message_num);
		vp_circle_message = (PageView) findViewById(R.id.vp_circle_message);
		RadioGroup rg_focus_tab = (RadioGroup) findViewById(R.id.rg_circle_message);
		// Linking the pager to the radio group keeps tab taps and swipes in step.
		vp_circle_message.setRadioGroup(rg_focus_tab);

		// The order added here is the tab order: 0 comments on me, 1 my replies, 2 friend
		// dynamics.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(commentMeFragment);
		fragments.add(myReplyFragment);
		fragments.add(friendDynamicFragment);

		vp_circle_message.setPages(fragments);
		vp_circle_message.initAdapter(getSupportFragmentManager());
		vp_circle_message.setCurrentItem(0);
		vp_circle_message.setScrollable(true);
		
		if(msgNum > 0){
			// The count fills the format string's placeholder; for example, 3 puts 3 into the
			// unread-comments text.
			tv_message_num.setText(String.format(
					getString(R.string.you_have_no_read_comment), msgNum));
			ll_coomnet_num.startAnimation(alphaAnimation);
		}else{
			ll_coomnet_num.setVisibility(View.GONE);
		}

		boolean toFocus = getIntent().getBooleanExtra("go_to_focus", false);
		if (toFocus) {
			// go_to_focus overrides the earlier setCurrentItem(0) and opens friend dynamics at
			// index 2.
			vp_circle_message.setCurrentItem(2);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_coomnet_num.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
