/*
 * Opens EaseChatActivity with a peer's chat name in the hxUserId extra, using ServerRule's data,
 * and checks how the chat gets set up. A user without a chat account first gets one registered and
 * saved on the user row; then the EaseChatFragment for the peer is shown, and the peer's profile
 * reaches UserProfileProvider. Lines sent by one user are listed for the other. No login, an empty
 * peer name or an unknown peer account make the activity finish without a chat.
 */
package com.velrotro.hssy.easechat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.easechat.UserProfileProvider;
import com.velrotro.hssychargingpole.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EaseChatActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private EaseChatActivity open(String hxUserId) {
		Intent intent = new Intent(app, EaseChatActivity.class);
		intent.putExtra("hxUserId", hxUserId);
		return Robolectric.buildActivity(EaseChatActivity.class, intent).setup().get();
	}

	@Test
	public void registersTheChatAccountThenOpensTheChatWithThePeer() {
		server.login("U2"); // no chat account yet
		final EaseChatActivity chat = open("hxU1");
		// The fragment appears only after the server has answered, so the test waits for it
		// instead of reading it right after setup.
		assertTrue(ServerRule.await(() ->
				chat.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null));
		Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		assertTrue(fragment instanceof EaseChatFragment);
		// The fragment is given the peer's chat name, not the user id, through its userId
		// argument.
		assertEquals("hxU1", fragment.getArguments().getString("userId"));

		// the registered credentials are kept on the existing user row
		User user = DbHelper.getInstance(app).getUserDao().load("U2");
		assertEquals("hxU2", user.getHuanxinUserName());
		assertEquals("hxU2", user.getHuanxinPassword());
		// the peer's profile is known to the chat views
		assertNotNull(UserProfileProvider.getInstance().getUser("hxU1"));
		assertEquals("张三", UserProfileProvider.getInstance().getUser("hxU1").getNick());
	}

	/** The peer's profile arriving after the chat was left opens the chat instead of crashing. */
	@Test
	public void thePeerArrivingAfterLeavingStillOpensTheChat() {
		server.login("U2");
		// Clearing the peer's entry makes the activity ask the server for the profile.
		UserProfileProvider.getInstance().putEaseUser("hxU1", null); // not fetched yet
		Intent intent = new Intent(app, EaseChatActivity.class).putExtra("hxUserId", "hxU1");
		ActivityController<EaseChatActivity> controller;
		synchronized (server.server()) { // the server answers once the chat is left
			controller = Robolectric.buildActivity(EaseChatActivity.class, intent).setup();
			// Pausing, stopping and saving state while the server is held back puts the fragment
			// commit after onSaveInstanceState, where a plain commit throws IllegalStateException.
			controller.pause().stop().saveInstanceState(new Bundle());
		}
		final EaseChatActivity chat = controller.get();
		assertTrue(ServerRule.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null));
	}

	/** The views of the open chat, found by type: the input, the send button and the lines. */
	private static <V extends View> V find(View v, Class<V> type) {
		// The search is depth-first in child order and the first view of the type wins, so with
		// several Buttons the earliest one in the tree is returned; it gives null when nothing
		// matches.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View chatView(final EaseChatActivity chat) {
		// Waits for both the fragment and its view, because the view exists only once the fragment
		// has been created.
		assertTrue(ServerRule.await(() -> chat.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null
				&& chat.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView() != null));
		return chat.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView();
	}

	@Test
	public void eachSideSeesTheOthersLines() {
		server.login("U2");
		View u2 = chatView(open("hxU1"));
		find(u2, EditText.class).setText("你好，桩在哪里？");
		find(u2, Button.class).performClick();

		// Logging in as U1 and opening the chat with hxU2 shows the same conversation from the
		// other side.
		server.login("U1");
		ListView lines = find(chatView(open("hxU2")), ListView.class);
		assertEquals(1, lines.getAdapter().getCount());
		// A line is the sender's nick from the sample data, a full-width colon, then the text.
		assertEquals("李四：你好，桩在哪里？", lines.getAdapter().getItem(0));
	}

	@Test
	public void closesWithoutLoginPeerNameOrPeerAccount() {
		// not logged in
		assertTrue(open("hxU1").isFinishing());

		server.login("U2");
		// no peer chat name
		assertTrue(open("").isFinishing());
		// a peer chat account the server does not know
		final EaseChatActivity chat = open("hxNobody");
		// An unknown peer account is found out only after the server answers, so this finish is
		// awaited, unlike the two above, and no fragment is ever added.
		assertTrue(ServerRule.await(chat::isFinishing));
		assertEquals(null, chat.getSupportFragmentManager().findFragmentById(R.id.fl_content));
	}
}
