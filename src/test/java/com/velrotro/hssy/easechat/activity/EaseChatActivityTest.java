package com.velrotro.hssy.easechat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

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
		assertTrue(ServerRule.await(() ->
				chat.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null));
		Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.fl_content);
		assertTrue(fragment instanceof EaseChatFragment);
		assertEquals("hxU1", fragment.getArguments().getString("userId"));

		// the registered credentials are kept on the existing user row
		User user = DbHelper.getInstance(app).getUserDao().load("U2");
		assertEquals("hxU2", user.getHuanxinUserName());
		assertEquals("hxU2", user.getHuanxinPassword());
		// the peer's profile is known to the chat views
		assertNotNull(UserProfileProvider.getInstance().getUser("hxU1"));
		assertEquals("张三", UserProfileProvider.getInstance().getUser("hxU1").getNick());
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
		assertTrue(ServerRule.await(chat::isFinishing));
		assertEquals(null, chat.getSupportFragmentManager().findFragmentById(R.id.fl_content));
	}
}
