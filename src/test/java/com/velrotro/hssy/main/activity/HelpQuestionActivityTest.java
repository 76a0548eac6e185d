package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.bean.HelpQuestion;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpQuestionActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void listsQuestionsWithANumberedOtherQuestionRowAndOpensEach() {
		Application app = RuntimeEnvironment.getApplication();
		HelpQuestionActivity help = Robolectric.buildActivity(HelpQuestionActivity.class).setup().get();
		final ListView list = (ListView) help.findViewById(R.id.lv_qeustion);
		// two questions and the footer
		assertTrue(ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		TextView footer = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_question);
		assertEquals("3. 其他问题？", footer.getText().toString());

		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("如何结束充电？", ((HelpQuestion) detail.getSerializableExtra("help_question")).getQuestion());

		list.performItemClick(null, 2, 2);
		assertEquals(HelpAndSuggestionSixthActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the question screen shows question and answer
		QuestionDetailActivity shown = Robolectric.buildActivity(QuestionDetailActivity.class, detail).setup().get();
		assertEquals("问：如何结束充电？", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("在充电页面点击结束充电。", ((TextView) shown.findViewById(R.id.content)).getText().toString());
	}
}
