/*
 * Tests the circle screens under Robolectric with the ServerRule, logged in as U1 before each
 * test; some tests switch to U2 or log out. The screens covered are personal dynamics with topic
 * posting, building a circle, the all, expert, my and joined circle lists, joining and quitting,
 * circle detail, member grids and topic likers. Each test opens activities with Robolectric, waits
 * with ServerRule.await until adapters reach the expected count or a label changes, then clicks
 * views. It checks the intents recorded on the shadows and the member lists the server keeps under
 * getCircleUserList. The helpers unwrap header-wrapped adapters, read texts, confirm the latest
 * dialog, and click entries of the popup that a screen's right-hand button opens.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.adapter.CircleListAdapter;
import com.velrotro.hssy.bean.Circle;
import com.velrotro.hssy.main.fragment.DynamicFragment;
import com.velrotro.hssy.view.RefreshListView;
import com.velrotro.hssychargingpole.R;
import com.velrotro.xs.activity.MyCircleActivity;
import com.velrotro.xs.activity.XSCircleActivity;
import com.velrotro.xs.fragment.RecommendCircleFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The circle screens against the charge server stand-in, logged in as U1 (owner of C1; C2 is U2's expert circle). */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		server.login("U1");
	}

	/**
	 * This is a text match for the quoted "U1" anywhere in the circle's stored member list; the
	 * JSON is not parsed.
	 */
	private boolean joinedOnServer(String circleId) throws Exception {
		return server.read("getCircleUserList/" + circleId + ".json").contains("\"U1\"");
	}

	/**
	 * Throws ClassCastException if the list holds any other adapter.
	 */
	static CircleListAdapter circles(ListView list) {
		return (CircleListAdapter) rows(list);
	}

	/**
	 * A ListView wraps its adapter in a HeaderViewListAdapter once it has headers or footers.
	 * Unwrapping it makes position 0 the first data row, not a header.
	 */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Throws if the id is missing or the view is not a TextView.
	 */
	private static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The dialog's right-hand button is the confirm action, used here to confirm quitting a
	 * circle.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_right).performClick();
	}

	/** Clicks an entry of the popup the screen's right button opened. */
	private static void popupItem(android.app.Activity screen, int item) {
		screen.findViewById(R.id.btn_right).performClick();
		// The popup is taken from the application shadow, which records the latest popup window
		// shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	public void aTopicPostedFromMyPageReachesTheServerAndMyDynamics() {
		Intent intent = new Intent(app, PersonalCircleActivity.class).putExtra("userId", "U1").putExtra("is_mine", true);
		PersonalCircleActivity me = Robolectric.buildActivity(PersonalCircleActivity.class, intent).setup().get();
		// If more than one DynamicFragment has a view, the last one wins. If none has, dynamics
		// stays null and the next line throws.
		DynamicFragment dynamics = null;
		for (Fragment f : me.getSupportFragmentManager().getFragments()) {
			if (f instanceof DynamicFragment && f.getView() != null) {
				dynamics = (DynamicFragment) f;
			}
		}
		final ListView list = (ListView) dynamics.getView().findViewById(R.id.rlv_charge_time_line);
		// The sample data starts with one dynamic for U1.
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));

		popupItem(me, R.id.tv_add_topic);
		// The topic form is started for a result with request code 81.
		ShadowActivity.IntentForResult post = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(81, post.requestCode);
		ThemeDisplayTopicActivity form = Robolectric.buildActivity(ThemeDisplayTopicActivity.class, post.intent).setup().get();
		// A commit with empty content leaves the form open.
		form.findViewById(R.id.btn_commit).performClick();
		assertFalse(form.isFinishing());
		((EditText) form.findViewById(R.id.et_content)).setText("新桩很好用");
		form.findViewById(R.id.btn_commit).performClick();
		assertTrue(ServerRule.await(form::isFinishing));
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(form).getResultCode());

		// the page refreshes my dynamics: the topic first, above the sample's older dynamic
		shadowOf(me).receiveResult(post.intent, android.app.Activity.RESULT_OK, null);
		// After the result arrives the list reloads and grows from 1 to 2 rows.
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 2));
		assertEquals("新桩很好用", text(rows(list).getView(0, null, list), R.id.tv_content));
	}

	@Test
	public void aCircleBuiltFromTheCirclePageIsMineAndListed() {
		XSCircleActivity xs = Robolectric.buildActivity(XSCircleActivity.class).setup().get();
		popupItem(xs, R.id.tv_build_circle);
		// The build-circle popup entry starts the form with an intent that is then used to build
		// it.
		Intent build = shadowOf(app).getNextStartedActivity();
		BuildCircleActivity form = Robolectric.buildActivity(BuildCircleActivity.class, build).setup().get();
		((EditText) form.findViewById(R.id.et_title)).setText("快充车友会");
		((EditText) form.findViewById(R.id.et_content)).setText("交流快充");
		form.findViewById(R.id.btn_commit).performClick();
		assertTrue(ServerRule.await(form::isFinishing));

		MyCircleActivity my = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
		final ListView myList = (ListView) my.findViewById(R.id.expert_listview);
		// My circles grows from C1 alone to two, with the new circle in position 1.
		assertTrue(ServerRule.await(() -> circles(myList).getCount() == 2));
		Circle built = circles(myList).get(1);
		assertEquals("快充车友会", built.getCircleName());
		assertEquals("U1", built.getOwnerId());
		assertTrue(built.isJoined());
		// A new circle has one member, its owner, who counts as joined.
		assertEquals(1, built.getUserCount());
		AllCircleListActivity all = Robolectric.buildActivity(AllCircleListActivity.class).setup().get();
		final ListView allList = (ListView) all.findViewById(R.id.expert_listview);
		assertTrue(ServerRule.await(() -> circles(allList).getCount() == 2));
		// The all-circles list shows the same new circle in the same position.
		assertEquals(built.getId(), circles(allList).get(1).getId());
	}

	@Test
	public void recommendedCircleIsFeaturedAndJoinedThenQuit() throws Exception {
		final android.view.View root = recommendedCircles();
		final ListView mine = (ListView) root.findViewById(R.id.rlv_car_list);
		// the expert circle C2 is featured; U1's own circle C1 is listed under "my circles"
		assertTrue(ServerRule.await(() -> "充电桩专家圈".equals(text(root, R.id.tv_name)) && circles(mine).getCount() == 1));
		assertEquals("C1", circles(mine).get(0).getId());
		Button join = (Button) root.findViewById(R.id.btn_join);
		// Before joining, the button reads the join label.
		assertEquals("加入", join.getText().toString());

		join.performClick();
		assertTrue(ServerRule.await(() -> "已加入".equals(join.getText().toString())));
		// Joining raises the shown member count from 1 to 2 and adds U1 to C2's stored members.
		assertEquals("2", text(root, R.id.tv_circle_num));
		assertTrue(joinedOnServer("C2"));

		// quitting asks first
		join.performClick();
		confirm();
		assertTrue(ServerRule.await(() -> "加入".equals(join.getText().toString())));
		// Quitting restores the count to 1 and removes U1 from the stored list.
		assertEquals("1", text(root, R.id.tv_circle_num));
		assertFalse(joinedOnServer("C2"));
	}

	@Test
	public void allCirclesFeatureTheFirstAndExpertCirclesListOnlyExperts() throws Exception {
		AllCircleListActivity all = Robolectric.buildActivity(AllCircleListActivity.class).setup().get();
		final ListView list = (ListView) all.findViewById(R.id.expert_listview);
		// The featured circle sits outside the adapter, so it is read from the window, and the
		// rows hold only C2.
		assertTrue(ServerRule.await(() -> circles(list).getCount() == 1));
		assertEquals("电动车车友圈", text(all.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("C2", circles(list).get(0).getId());
		// a row opens its circle
		circles(list).getView(0, null, list).findViewById(R.id.ll_content).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("C2", open.getStringExtra("circle_id"));

		// With is_expert_circle set, the same screen lists only expert circles.
		Intent experts = new Intent(app, AllCircleListActivity.class).putExtra("is_expert_circle", true);
		AllCircleListActivity expert = Robolectric.buildActivity(AllCircleListActivity.class, experts).setup().get();
		final ListView expertList = (ListView) expert.findViewById(R.id.expert_listview);
		assertTrue(ServerRule.await(() -> circles(expertList).getCount() == 1));
		assertEquals("C2", circles(expertList).get(0).getId());
	}

	@Test
	public void theFeaturedCircleOfAnotherOwnerHasNoOwnerTagAndALineBelow() {
		// This second login switches the user from setUp's U1 to U2.
		server.login("U2");
		AllCircleListActivity all = Robolectric.buildActivity(AllCircleListActivity.class).setup().get();
		final ListView list = (ListView) all.findViewById(R.id.expert_listview);
		assertTrue(ServerRule.await(() -> circles(list).getCount() == 1));
		assertEquals("电动车车友圈", text(all.getWindow().getDecorView(), R.id.tv_name));
		// U2 is not the featured circle's owner, so the owner tag is hidden.
		assertEquals(android.view.View.GONE, all.findViewById(R.id.tv_owner).getVisibility());
		// the second header is the line under the featured circle, no circle row
		assertEquals(null, list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.btn_join));
	}

	@Test
	public void myCirclesAndTheCirclesAUserJoined() throws Exception {
		MyCircleActivity my = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
		final ListView myList = (ListView) my.findViewById(R.id.expert_listview);
		// My circles lists only C1, which U1 owns.
		assertTrue(ServerRule.await(() -> circles(myList).getCount() == 1));
		assertEquals("C1", circles(myList).get(0).getId());

		// With is_mine true for U1, the screen lists the circles U1 joined.
		Intent joined = new Intent(app, CircleListActivity.class).putExtra("userId", "U1").putExtra("is_mine", true);
		CircleListActivity list = Robolectric.buildActivity(CircleListActivity.class, joined).setup().get();
		final ListView joinedList = (ListView) list.findViewById(R.id.expert_listview);
		assertTrue(ServerRule.await(() -> circles(joinedList).getCount() == 1));
		circles(joinedList).getView(0, null, joinedList).findViewById(R.id.ll_content).performClick();
		assertEquals("C1", shadowOf(app).getNextStartedActivity().getStringExtra("circle_id"));
	}

	/** A circle of another owner that U1 joined carries its button in U1's joined list; quitting drops the row. */
	@Test
	public void aJoinedCircleOfAnotherOwnerIsQuitFromMyJoinedList() throws Exception {
		// Adds U1 to C2's stored members, so that C2 counts as joined.
		server.write("getCircleUserList/C2.json", "[{\"userid\": \"U2\", \"name\": \"李四\", \"avatarUrl\": \"\"},"
				+ " {\"userid\": \"U1\", \"name\": \"张三\", \"avatarUrl\": \"\"}]");
		Intent joined = new Intent(app, CircleListActivity.class).putExtra("userId", "U1").putExtra("is_mine", true);
		CircleListActivity list = Robolectric.buildActivity(CircleListActivity.class, joined).setup().get();
		final ListView joinedList = (ListView) list.findViewById(R.id.expert_listview);
		assertTrue(ServerRule.await(() -> circles(joinedList).getCount() == 2));
		assertEquals("C2", circles(joinedList).get(1).getId());
		Button quit = (Button) circles(joinedList).getView(1, null, joinedList).findViewById(R.id.btn_join);
		// Unlike U1's own circle, the joined circle of another owner shows a visible button with
		// the joined label.
		assertEquals(android.view.View.VISIBLE, quit.getVisibility());
		assertEquals("已加入", quit.getText().toString());

		quit.performClick();
		confirm();
		// After the confirmed quit, the row is removed from the list rather than relabelled.
		assertTrue(ServerRule.await(() -> circles(joinedList).getCount() == 1));
		assertEquals("C1", circles(joinedList).get(0).getId());
		assertFalse(joinedOnServer("C2"));
	}

	/** Logged out, the circle page ends its refresh once the recommended circles arrive. */
	@Test
	public void loggedOutTheCirclePageStopsRefreshing() {
		// Logs out after setUp's login, so the screen loads with no user.
		server.logout();
		final android.view.View root = recommendedCircles();
		RefreshListView list = (RefreshListView) root.findViewById(R.id.rlv_car_list);
		assertTrue(ServerRule.await(() -> "充电桩专家圈".equals(text(root, R.id.tv_name))));
		// The recommended circles arrived, yet the refresh must have ended.
		assertFalse("the list is still refreshing", list.isRefreshing());
	}

	@Test
	public void circleDetailShowsMembersAndJoinsAndQuits() throws Exception {
		Intent intent = new Intent(app, CircleActivity.class).putExtra("circle_id", "C2").putExtra("userId", "U1");
		CircleActivity circle = Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
		final Button join = (Button) circle.findViewById(R.id.btn_join);
		// U1 is not a member of C2 at first, so the button offers to join.
		assertTrue(ServerRule.await(() -> "加入".equals(join.getText().toString())));
		assertEquals("充电桩专家圈", text(circle.getWindow().getDecorView(), R.id.tv_name));

		final GridView members = (GridView) circle.findViewById(R.id.gv_user);
		assertTrue(ServerRule.await(() -> members.getAdapter().getCount() == 1));
		join.performClick();
		// On this screen, joining changes the label to quit and adds U1 to the member grid.
		assertTrue(ServerRule.await(() -> "退出圈子".equals(join.getText().toString()) && members.getAdapter().getCount() == 2));
		assertEquals("2", text(circle.getWindow().getDecorView(), R.id.tv_circle_num));
		assertTrue(joinedOnServer("C2"));
		// The second tap quits; no confirm() call is made on this screen.
		join.performClick();
		assertTrue(ServerRule.await(() -> "加入".equals(join.getText().toString())));
		assertFalse(joinedOnServer("C2"));

		// C1's members, and its topics under the header; a topic opens its page
		Intent c1 = new Intent(app, CircleActivity.class).putExtra("circle_id", "C1");
		CircleActivity own = Robolectric.buildActivity(CircleActivity.class, c1).setup().get();
		final GridView users = (GridView) own.findViewById(R.id.gv_user);
		final ListView topics = (ListView) own.findViewById(R.id.lv_circle);
		assertTrue(ServerRule.await(() -> users.getAdapter().getCount() == 2 && rows(topics).getCount() == 1));
		assertEquals("1", text(own.getWindow().getDecorView(), R.id.tv_topic_num));
		android.view.View topic = rows(topics).getView(0, null, topics);
		assertEquals("新站上线了", text(topic, R.id.tv_content));
		// The topic's whole row is the click target, and it passes the article id on.
		topic.performClick();
		assertEquals("A1", shadowOf(app).getNextStartedActivity().getStringExtra("articleId"));
	}

	@Test
	public void circleMembersOpenTheirProfiles() {
		Intent intent = new Intent(app, CircleUserListActivity.class).putExtra("id", "C1").putExtra("type", 1);
		CircleUserListActivity members = Robolectric.buildActivity(CircleUserListActivity.class, intent).setup().get();
		final GridView grid = (GridView) members.findViewById(R.id.gv_user);
		assertTrue(ServerRule.await(() -> grid.getAdapter().getCount() == 2));
		// Position 1 is the second member, the one that is not U1.
		android.view.View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("李四", text(row, R.id.tv_name));
		row.findViewById(R.id.iv_avatar).performClick();
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalCircleActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("U2", profile.getStringExtra("userId"));
		// The default is true, so false proves the extra was sent as false.
		assertFalse(profile.getBooleanExtra("is_mine", true));
	}

	@Test
	public void topicDetailCountsLikersAndOpensTheirList() {
		Intent intent = new Intent(app, TopicDetailActivity.class).putExtra("articleId", "A1");
		TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		final TextView likes = (TextView) topic.findViewById(R.id.tv_like_num);
		// The liker grid holding one user shows that the topic has loaded.
		assertTrue(ServerRule.await(() -> ((GridView) topic.findViewById(R.id.gv_user)).getAdapter().getCount() == 1));
		assertEquals("新站上线了", ((TextView) topic.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("张三", ((TextView) topic.findViewById(R.id.tv_name)).getText().toString());
		// Tapping the like count opens the likers in CircleUserListActivity.
		likes.performClick();
		Intent likers = shadowOf(app).getNextStartedActivity();
		assertEquals(CircleUserListActivity.class.getName(), likers.getComponent().getClassName());

		// The liker list is built from the intent that the tap produced.
		CircleUserListActivity list = Robolectric.buildActivity(CircleUserListActivity.class, likers).setup().get();
		final GridView grid = (GridView) list.findViewById(R.id.gv_user);
		assertTrue(ServerRule.await(() -> grid.getAdapter().getCount() == 1));
		assertEquals("李四", text(grid.getAdapter().getView(0, null, grid), R.id.tv_name));
	}

	/** The recommended-circles page of a freshly opened circle screen. */
	private static android.view.View recommendedCircles() {
		XSCircleActivity screen = Robolectric.buildActivity(XSCircleActivity.class).setup().get();
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof RecommendCircleFragment) {
				return f.getView();
			}
		}
		return null;
	}
}
