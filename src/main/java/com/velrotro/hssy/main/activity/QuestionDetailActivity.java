/*
 * Shows one help question and its answer, read from the launching intent, on a detail screen whose
 * left title-bar button closes it.
 */
package com.velrotro.hssy.main.activity;

import android.view.View;
import android.widget.TextView;

import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.HelpQuestion;
import com.velrotro.hssychargingpole.R;

public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_question_detail);
		setTitle("常见问题");
		HelpQuestion q = (HelpQuestion) this.getIntent().getSerializableExtra("help_question");
        // Without the extra, the layout keeps its default text; the question gets a "问：" prefix,
        // and its view id comes from the SDK's resource class, not the app's.
        if (q != null) {
            ((TextView) findViewById(cn.lanvovo.sdk.R.id.title)).setText("问："+q.getQuestion());
            ((TextView) findViewById(R.id.content)).setText(q.getAnswer());
        }
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void onLeftBtn(View v) {
		// Finishing returns to whichever screen started this one.
		finish();
	}

}
