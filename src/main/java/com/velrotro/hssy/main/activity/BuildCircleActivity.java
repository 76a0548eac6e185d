package com.velrotro.hssy.main.activity;

import com.velrotro.hssychargingpole.R;

/**
 * 创建圈子：输入圈子名称和介绍，确认后把它们（"circle_name"、"description"）交回调用的页面（RESULT_OK）。
 */
public class BuildCircleActivity extends ThemeDisplayTopicActivity {

	public BuildCircleActivity() {
		super(R.layout.activity_build_circle, R.string.build_circle, R.string.circle_name_empty,
				new int[] { R.id.et_title, R.id.et_content }, "circle_name", "description");
	}
}
