/*
 * Lists help questions, each row showing the question's sort number, a dot and then the question
 * text.
 */
package com.velrotro.hssy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.easy.adapter.EasyAdapter;
import com.velrotro.hssy.bean.HelpQuestion;
import com.velrotro.hssychargingpole.R;

import java.util.List;

public class HelpQuestionAdapter extends EasyAdapter<HelpQuestion> {

	public HelpQuestionAdapter(Context context, List<HelpQuestion> items) {
		super(context, items);
	}

	/**
	 * Returns the items field itself, not a copy.
	 */
	public List<HelpQuestion> getItems() {
		return items;
	}

	@Override
	protected ViewHolder newHolder() {
		return new ViewHolder() {

			TextView tv_question;

			@Override
			protected View init(LayoutInflater layoutInflater) {
				View view = layoutInflater.inflate(
						R.layout.adapter_help_question, null);
				tv_question = (TextView) view.findViewById(R.id.tv_question);
				return view;
			}

			@Override
			protected void update() {
				HelpQuestion helpQuestion = items.get(position);
				// For example, sort 3 with question text "Q" shows as "3.Q".
				tv_question.setText(helpQuestion.getSort() + "."
						+ helpQuestion.getQuestion());
			}
		};
	}

}
