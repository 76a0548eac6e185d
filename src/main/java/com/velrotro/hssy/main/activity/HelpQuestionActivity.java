/*
 * Lists help questions fetched from the server, followed by a numbered "other question" footer
 * that opens the feedback screen. Tapping a real question opens its detail screen with the
 * question object passed as a Serializable extra. The fetch starts from onCreate after
 * super.onCreate returns, and a loading dialog is shown from the request's onStart to its
 * onFinish. A button dials the fixed phone number.
 */
package com.velrotro.hssy.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easy.util.IntentUtil;
import com.velrotro.hssy.adapter.HelpQuestionAdapter;
import com.velrotro.hssy.base.BaseActivity;
import com.velrotro.hssy.bean.HelpQuestion;
import com.velrotro.hssy.dialog.LoadingDialog;
import com.velrotro.hssy.util.TipsUtil;
import com.velrotro.hssy.view.FixHeightListView;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HelpQuestionActivity extends BaseActivity implements View.OnClickListener{

	private FixHeightListView lv_qeustion;
	/**
	 * The number dialed through IntentUtil.openTelephone when call_num is tapped.
	 */
	private String phone = "400-555-0100";
	private HelpQuestionAdapter adapter;
	/**
	 * Kept as a field so onStart can dismiss an earlier dialog that is still showing and onFinish
	 * can close the current one.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	protected void initData() {
		super.initData();
		adapter = new HelpQuestionAdapter(this, new ArrayList<HelpQuestion>());
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		findViewById(R.id.call_num).setOnClickListener(this);
		lv_qeustion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions past the adapter's rows belong to the footer. With 5 questions,
                // positions 0–4 open details and position 5 opens feedback. With no questions,
                // every tap goes to feedback.
                if ((adapter.getCount() != 0) && (position < adapter.getCount())) {
                    Intent intent = new Intent(self, QuestionDetailActivity.class);
                    // The detail screen receives the question under the "help_question" key.
                    intent.putExtra("help_question",(Serializable) adapter.get(position));
                    startActivity(intent);
                } else {
                    // The footer item ("other question") opens the feedback page
                    Intent intent = new Intent(self, HelpAndSuggestionSixthActivity.class);
                    startActivity(intent);
                }
            }
		});
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.help_question_layout);
		setTitle("帮助与反馈");
		lv_qeustion = (FixHeightListView) findViewById(R.id.lv_qeustion);
		lv_qeustion.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getHelpQuestions();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.call_num:
			IntentUtil.openTelephone(this, phone);
			break;
		}
	}
	
	private void getHelpQuestions() {
		WebAPIManager.getInstance().getHelpQuestions(new WebResponseHandler<List<HelpQuestion>>(){

			@Override
			public void onStart() {
				super.onStart();
				// Closes a dialog still showing from an earlier request before the reference is
				// replaced, so it is not left open.
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(self, R.string.loading);
				loadingDialog.showDialog();
			}

			@Override
			public void onError(Throwable error) {
				super.onError(error);
				TipsUtil.showTips(self, error);
			}

			@Override
			public void onFailure(WebResponse<List<HelpQuestion>> response) {
				super.onFailure(response);
				TipsUtil.showTips(self, response);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(WebResponse<List<HelpQuestion>> response) {
				super.onSuccess(response);
				List<HelpQuestion> questions = response.getResultObj();
				// The footer reuses the question item layout so it looks like one more question
				// row.
				View footView = getLayoutInflater().inflate(R.layout.adapter_help_question, null);
				TextView tv_question = (TextView) footView.findViewById(R.id.tv_question);
				// The footer is added in both branches and numbered after the last question: 5
				// questions give "6. ", and none gives "1. ".
				if((questions != null) && (questions.size() != 0)) {
					lv_qeustion.addFooterView(footView);
					adapter.add(questions);
					tv_question.setText(questions.size() + 1 + ". " + "其他问题？");
				} else {
				    lv_qeustion.addFooterView(footView);
			        tv_question.setText(1 + ". " + "其他问题？");
				}
			}
			
		});
	}
}
