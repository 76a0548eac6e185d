/*
 * Shows the credit score from the "credit" intent extra on a CreditCircleView and animates a
 * HeartEvaluate rating from 0 up to that score. Half a second after initUI, the circle view's own
 * timer and startTimer both begin. The TimerTask raises drawScore on the timer thread and signals
 * mHandler, which applies the value to the rating view. Two labels open
 * IntegralDescriptionActivity.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.view.CreditCircleView;
import com.velrotro.hssy.view.HeartEvaluate;
import com.velrotro.hssychargingpole.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的信用等级
 */
public class MyCreditActivity extends BaseActivity {

	// 刷新数据
	private static final int MSG_UPDATE_EVALUATE = 1;
	private float score;
	private CreditCircleView creditView;

	private Timer timer;
	// 用于绘制
	private float drawScore = 0;
	private HeartEvaluate eva_star_point;

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_my_credit);
		setTitle(R.string.my_credit_level);
		// With no extra the score is 0, and the first tick then finds drawScore not below it and
		// stops the timer.
		score = getIntent().getFloatExtra("credit", 0);
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		creditView = (CreditCircleView) findViewById(R.id.creditView);
		eva_star_point = (HeartEvaluate) findViewById(R.id.eva_star_point);
		creditView.setScore(score);
		findViewById(R.id.tv_tips).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self,
						IntegralDescriptionActivity.class);
				startActivity(intent);
			}
		});
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				creditView.startTimer();
				startTimer();
			}
		}, 500);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so view
	 * updates run there rather than on the timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE_EVALUATE:
				eva_star_point.setEvaluate(drawScore);
				break;
			}
		}
	};

	/**
	 * 开启定时器.
	 */
	public void startTimer() {
		// Cancelling first keeps two tasks from stepping drawScore at once; drawScore itself
		// carries on from its current value.
		if (timer != null) {
			timer.cancel();
		}
		timer = new java.util.Timer();
		timer.schedule(new java.util.TimerTask() {

			@Override
			public void run() {
				// It steps by 0.1 every 50 ms. For score 4.25, about 43 ticks run, the last
				// clamped to 4.25, taking roughly 2.2 s, and the next tick stops the timer.
				if (drawScore < score) {
					drawScore = (float) (drawScore + 0.1);
					// 绘制分数超过目标分数时取目标分数
					if (drawScore > score) {
						drawScore = score;
					}
					mHandler.sendEmptyMessage(MSG_UPDATE_EVALUATE);
				} else {
					stopTimer();
				}
			}
		}, 0, 50);
	}

	/**
	 * 停止定时器.
	 */
	public void stopTimer() {
		if (timer != null) {
		     timer.cancel();
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.tv_credit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(self,
						IntegralDescriptionActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
