/*
 * Tests profiles, follows, follow lists, chat and user search against the ServerRule data, with U1
 * logged in before each test. logInAsU2 switches the session by writing U2 into the user database,
 * the config preferences and the web API token. After that, profile pages show counts and follow
 * labels as U2 sees them. Follow state is checked both on the button text and in the raw follow
 * file that follows() reads. rows and text unwrap list adapters and read TextViews.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.easechat.activity.EaseChatActivity;
import com.velrotro.hssy.friends.activity.MakeNewFriendActivity;
import com.velrotro.hssy.view.EditDeleteText;
import com.velrotro.hssychargingpole.R;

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

/** Profiles, follows and the people search, logged in as U1; U1 follows U2 in the sample data. */
@RunWith(RobolectricTestRunner.class)
public class PeopleScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		server.login("U1");
	}

	/** Logs U2 in instead, as LoginActivity does. */
	private void logInAsU2() {
		User user = new User();
		user.setUserid("U2");
		user.setName("李四");
		user.setToken("tk-U2");
		// The user row holds U2's name and token, the config file the current user id, and the API
		// manager the access token. All three are switched together.
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		new SPFile(app, "config").put("user_id", "U2");
		WebAPIManager.getInstance().setAccessToken("tk-U2");
	}

	/**
	 * Returns the follow file as raw text, so tests can match exact JSON fragments such as one
	 * forUser/userid pair.
	 */
	private String follows() throws Exception {
		return new String(Files.readAllBytes(new File(server.data(), "getAllFollowList.json").toPath()),
				StandardCharsets.UTF_8);
	}

	/**
	 * Unwraps HeaderViewListAdapter so index 0 is the first data row.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Casts to TextView, so Buttons qualify as well, since Button extends TextView; btn_focus is
	 * read this way.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void anotherUsersProfileFollowsUnfollowsAndOpensChat() throws Exception {
		// Now U2 views U1's profile.
		logInAsU2();
		Intent intent = new Intent(app, PersonalCircleActivity.class).putExtra("userId", "U1");
		PersonalCircleActivity profile = Robolectric.buildActivity(PersonalCircleActivity.class, intent).setup().get();
		final Button focus = (Button) profile.findViewById(R.id.btn_focus);
		final View root = profile.getWindow().getDecorView();
		// The circle count of 1 is awaited as the sign the profile has loaded. Title and follow
		// label are checked only after that.
		assertTrue(ServerRule.await(() -> "1".equals(text(root, R.id.tv_focus_circle))));
		assertEquals("张三", profile.getTitle().toString());
		assertEquals("+ 关注", focus.getText().toString());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.id_tab_pile).getVisibility());

		// U1 follows U2 already: the follow is mutual
		focus.performClick();
		// After the follow, U1's fan count is 1 and the stored pair has forUser U2, the follower,
		// and userid U1, the followed.
		assertTrue(ServerRule.await(() -> "互相关注".equals(focus.getText().toString())));
		assertEquals("1", text(root, R.id.tv_his_fens));
		assertTrue(follows().contains("{\"forUser\":\"U2\",\"userid\":\"U1\"}"));
		// Unfollowing restores the follow label and a fan count of 0, and removes every entry with
		// U2 as follower.
		focus.performClick();
		assertTrue(ServerRule.await(() -> "+ 关注".equals(focus.getText().toString())));
		assertEquals("0", text(root, R.id.tv_his_fens));
		assertFalse(follows().contains("\"forUser\":\"U2\""));

		// the follow count opens who U1 follows
		profile.findViewById(R.id.ll_focus_friend).performClick();
		Intent list = shadowOf(app).getNextStartedActivity();
		assertEquals(FocusAndFansActivity.class.getName(), list.getComponent().getClassName());
		// Type 1 is the follow list and type 0, used below, the fans list, both for the profile's
		// user U1.
		assertEquals(1, list.getIntExtra("type", -1));
		assertEquals("U1", list.getStringExtra("userId"));

		profile.findViewById(R.id.btn_chat).performClick();
		// The chat Intent is awaited with peek, which leaves it queued for the get on the next
		// line.
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());
		// U1's chat id is hxU1.
		assertEquals("hxU1", chat.getStringExtra("hxUserId"));
	}

	@Test
	public void anotherUsersPageShowsTheirOwnFollowsFansAndChatsWithoutAChatName() throws Exception {
		Intent intent = new Intent(app, PersonalCircleActivity.class).putExtra("userId", "U2");
		PersonalCircleActivity profile = Robolectric.buildActivity(PersonalCircleActivity.class, intent).setup().get();
		final View root = profile.getWindow().getDecorView();
		final Button focus = (Button) profile.findViewById(R.id.btn_focus);
		// U1 follows U2; U2 follows nobody, owns C2 and is in C1
		assertTrue(ServerRule.await(() -> "取消关注".equals(focus.getText().toString())));
		// U2's counts: following 0, fans 1 (U1), and circles 2, from one owned (C2) plus one
		// joined (C1).
		assertEquals("0", text(root, R.id.tv_focus_friend));
		assertEquals("1", text(root, R.id.tv_his_fens));
		assertEquals("2", text(root, R.id.tv_focus_circle));

		Intent fans = new Intent(app, FocusAndFansActivity.class).putExtra("type", 0).putExtra("userId", "U2");
		FocusAndFansActivity fansOfU2 = Robolectric.buildActivity(FocusAndFansActivity.class, fans).setup().get();
		final ListView fanList = (ListView) fansOfU2.findViewById(R.id.expert_listview);
		assertTrue(ServerRule.await(() -> rows(fanList).getCount() == 1));
		assertEquals("张三", text(rows(fanList).getView(0, null, fanList), R.id.tv_name));
		Intent followed = new Intent(app, FocusAndFansActivity.class).putExtra("type", 1).putExtra("userId", "U2");
		FocusAndFansActivity followedByU2 = Robolectric.buildActivity(FocusAndFansActivity.class, followed).setup().get();
		// An empty list cannot be awaited as a count change, so the test waits with settle(500)
		// and then expects 0 rows.
		ServerRule.settle(500);
		assertEquals(0, rows((ListView) followedByU2.findViewById(R.id.expert_listview)).getCount());

		// U2 has no chat account yet: the server gives one
		profile.findViewById(R.id.btn_chat).performClick();
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		// The chat id given for U2 is hxU2.
		assertEquals("hxU2", shadowOf(app).getNextStartedActivity().getStringExtra("hxUserId"));
	}

	@Test
	public void unfollowingInMyFollowListDropsTheRow() throws Exception {
		// "is_mine" shows U1's own follow list, whose rows carry an unfollow button.
		Intent intent = new Intent(app, FocusAndFansActivity.class).putExtra("type", 1).putExtra("userId", "U1")
				.putExtra("is_mine", true);
		FocusAndFansActivity screen = Robolectric.buildActivity(FocusAndFansActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.expert_listview);
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));
		View row = rows(list).getView(0, null, list);
		assertEquals("取消关注", text(row, R.id.btn_focus));
		row.findViewById(R.id.btn_focus).performClick();
		// Unfollowing removes the row from the adapter, and the stored file no longer mentions U2.
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 0));
		assertFalse(follows().contains("U2"));
	}

	@Test
	public void searchesUsersByKeywordAndOpensTheirProfile() {
		MakeNewFriendActivity screen = Robolectric.buildActivity(MakeNewFriendActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.rlv_search_friends);
		((EditDeleteText) screen.findViewById(R.id.et_search)).setText("李");
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));
		View row = rows(list).getView(0, null, list);
		assertEquals("李四", text(row, R.id.tv_name));
		// A click on the whole row opens that user's profile by id.
		row.performClick();
		Intent profile = shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalCircleActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("U2", profile.getStringExtra("userId"));
	}
}
