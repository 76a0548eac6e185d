/*
 * Drives the expert screens against the ServerRule sample data, with U1 logged in before each
 * test. Each test builds a screen and waits through ServerRule.await until the lists or pager are
 * filled. It then reads row views straight from the adapter and clicks buttons. Each change is
 * checked three ways: in a freshly built row, in the raw JSON file under the rule's data
 * directory, and in the Intent the click started. The helpers rows, data and joined read the
 * adapter behind any header wrapper and the stored files, so assertions see both UI and server
 * state.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.main.fragment.MrPileFragment;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.MrPileActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Experts and their circles (U2 and C2 in the sample data) with the help questions, logged in as U1. */
@RunWith(RobolectricTestRunner.class)
public class ExpertScreensTest {

	/**
	 * JUnit makes a new test instance for each method, so every test gets its own rule. The rule's
	 * data directory holds the JSON that the screens' requests read and change.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	/**
	 * Runs before every test, so each screen below loads as U1. app is the application whose
	 * shadow records started activities.
	 */
	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		server.login("U1");
	}

	/**
	 * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter.
	 * Unwrapping gives the data rows alone, so index 0 is the first data row and getCount counts
	 * only data, whatever headers exist.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Reads a data file as UTF-8 text so tests can check what the server stored without parsing
	 * JSON. Files.readAllBytes throws if the file is absent.
	 */
	private String data(String name) throws Exception {
		return new String(Files.readAllBytes(new File(server.data(), name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * A plain substring test on the circle's member file for the quoted id. For example,
	 * joined("C2") is true once getCircleUserList/C2.json contains "U1".
	 */
	private boolean joined(String circleId) throws Exception {
		return data("getCircleUserList/" + circleId + ".json").contains("\"U1\"");
	}

	@Test
	public void expertsAreListedFollowedAndOpenTheirProfile() throws Exception {
		// Deleting the follow file makes U1 follow nobody, so the expert row starts with the
		// follow label. assertTrue fails the test if there was no file to delete. After the click
		// below, the file is read again, so the follow must write it anew.
		assertTrue(new File(server.data(), "getAllFollowList.json").delete());
		// setup() takes the activity through create, start and resume, so its initial load has
		// been started when get() returns.
		ExpertListActivity screen = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.expert_listview);
		// The lambda calls rows(list) afresh on every check instead of holding one adapter. One
		// expert, U2, is expected.
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));
		// A null convertView makes the adapter build a new row view from its current data.
		View row = rows(list).getView(0, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// the expert type is a key of the dictionary (getDictionary), shown by its name
		assertEquals("安装专家 ", ((TextView) row.findViewById(R.id.tv_expert_type)).getText().toString());
		assertEquals("+ 关注", ((Button) row.findViewById(R.id.btn_focus)).getText().toString());

		// The click goes to the row built above. The label check then rebuilds row 0 from the
		// adapter, so it reflects the adapter's data after the follow.
		row.findViewById(R.id.btn_focus).performClick();
		assertTrue(ServerRule.await(() -> "取消关注".equals(
				((Button) rows(list).getView(0, null, list).findViewById(R.id.btn_focus)).getText().toString())));
		// The follow file deleted at the start exists again and names U2.
		assertTrue(data("getAllFollowList.json").contains("U2"));

		row.findViewById(R.id.iv_avatar).performClick();
		// getNextStartedActivity pops the newest Intent queued on the application's shadow. The
		// avatar click sends the profile screen U2's id under "userId".
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalCircleActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("U2", profile.getStringExtra("userId"));
	}

	@Test
	public void mrPileListsExpertCirclesToJoinAndHelpQuestions() throws Exception {
		MrPileActivity screen = Robolectric.buildActivity(MrPileActivity.class).setup().get();
		final ListView questions = (ListView) screen.findViewById(R.id.rf_lv);
		final ListView experts = (ListView) screen.findViewById(R.id.lv_experts);
		// Two help questions and one expert circle are expected. The experts list is read through
		// getAdapter() directly, without unwrapping.
		assertTrue(ServerRule.await(() -> rows(questions).getCount() == 2 && experts.getAdapter().getCount() == 1));
		View expert = experts.getAdapter().getView(0, null, experts);
		assertEquals("+ 加入", ((Button) expert.findViewById(R.id.btn_join)).getText().toString());
		// Joining is checked three ways: the button label, C2's member file, and a second activity
		// that loads everything anew.
		expert.findViewById(R.id.btn_join).performClick();
		assertTrue(ServerRule.await(() -> "已加入".equals(((Button) experts.getAdapter().getView(0, null, experts)
				.findViewById(R.id.btn_join)).getText().toString())));
		assertTrue(joined("C2"));
		// joined for U1 after a new load too
		MrPileActivity again = Robolectric.buildActivity(MrPileActivity.class).setup().get();
		final ListView reloaded = (ListView) again.findViewById(R.id.lv_experts);
		assertTrue(ServerRule.await(() -> reloaded.getAdapter().getCount() == 1 && "已加入".equals(((Button) reloaded
				.getAdapter().getView(0, null, reloaded).findViewById(R.id.btn_join)).getText().toString())));

		// Position getHeaderViewsCount() is the first data row in the full list's positions. It is
		// clicked with a null view and id 0.
		questions.performItemClick(null, questions.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The more link starts a screen flagged as an expert circle. Only the boolean extra is
		// checked here, not the target activity.
		screen.findViewById(R.id.tv_more).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("is_expert_circle", false));
	}

	@Test
	public void mrPileFragmentPagesExpertsAndOpensTheirCircle() {
		// The fragment is hosted in a bare FragmentActivity. executePendingTransactions runs the
		// commit at once, so getView() below already returns the fragment's root.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MrPileFragment fragment = new MrPileFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final View root = fragment.getView();
		final ViewPager pager = (ViewPager) root.findViewById(R.id.vp_experts);
		final ListView questions = (ListView) root.findViewById(R.id.rlv_mr_pile);
		// One pager page and two question rows are expected before any view is inspected.
		assertTrue(ServerRule.await(() -> pager.getAdapter().getCount() == 1 && rows(questions).getCount() == 2));
		// one page of fewer than three experts: no dots
		assertEquals(View.GONE, root.findViewById(R.id.ll_indicator).getVisibility());
		// instantiateItem builds page 0's view inside the pager. That page's own list, lv_experts,
		// holds its expert rows.
		View pageView = (View) pager.getAdapter().instantiateItem(pager, 0);
		android.widget.AdapterView<?> row = (android.widget.AdapterView<?>) pageView.findViewById(R.id.lv_experts);
		View expert = row.getAdapter().getView(0, null, row);
		// The row shows the circle's name rather than a user's name.
		assertEquals("充电桩专家圈", ((TextView) expert.findViewById(R.id.tv_expert_name)).getText().toString());
		// The avatar opens CircleActivity for C2 with the expert-circle flag set.
		expert.findViewById(R.id.iv_expert_avatar).performClick();
		Intent circle = shadowOf(app).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), circle.getComponent().getClassName());
		assertEquals("C2", circle.getStringExtra("circle_id"));
		assertTrue(circle.getBooleanExtra("is_expert_circle", false));

		// The install button opens InstallPileActivity directly from the fragment.
		root.findViewById(R.id.btn_install_pile).performClick();
		assertEquals(InstallPileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
