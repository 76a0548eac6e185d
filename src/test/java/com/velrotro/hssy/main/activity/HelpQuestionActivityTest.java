/*
 * Checks the help screen's question list and the screens it opens, plus the feedback page. The
 * list loads asynchronously and holds the server's two questions followed by a footer row,
 * numbered one past the last question. A question row passes its HelpQuestion as a serializable
 * extra. Building QuestionDetailActivity from that same Intent shows the question and its answer.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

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
		// Index 2 is the footer. With two questions, its number is 2 + 1 = 3.
		TextView footer = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_question);
		assertEquals("3. 其他问题？", footer.getText().toString());

		// Position 1 is the second question row. It opens the detail screen with that question
		// attached.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("如何结束充电？", ((HelpQuestion) detail.getSerializableExtra("help_question")).getQuestion());

		// Position 2, the footer row, opens the feedback page instead of a question detail.
		list.performItemClick(null, 2, 2);
		assertEquals(HelpAndSuggestionSixthActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the question screen shows question and answer
		QuestionDetailActivity shown = Robolectric.buildActivity(QuestionDetailActivity.class, detail).setup().get();
		// The title is the question text with the 问： prefix added.
		assertEquals("问：如何结束充电？", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("在充电页面点击结束充电。", ((TextView) shown.findViewById(R.id.content)).getText().toString());
	}

	/** The footer's page refuses an empty feedback and sends a typed one to the server. */
	@Test
	public void feedbackIsRefusedWhenEmptyAndSentWhenTyped() {
		// Logging in makes the stored suggestion carry U1's id, which the last assertion looks
		// for.
		server.login("U1");
		HelpAndSuggestionSixthActivity page = Robolectric.buildActivity(HelpAndSuggestionSixthActivity.class).setup().get();
		EditText text = (EditText) page.findViewById(R.id.question_suggestion);
		// Text of only spaces counts as empty. The toast appears and the page stays open, so the
		// check ignores surrounding whitespace.
		text.setText("  ");
		page.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		text.setText("希望增加夜间充电优惠");
		page.findViewById(R.id.btn_commit).performClick();
		// The page finishing is the sign of a successful send. server.read then returns the stored
		// suggestion file, which must hold both the text and U1.
		assertTrue(ServerRule.await(page::isFinishing));
		String sent = server.read("addSuggestion.json");
		assertTrue(sent.contains("希望增加夜间充电优惠") && sent.contains("U1"));
	}
}
