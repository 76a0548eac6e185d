/*
 * Tests the message centre's unread badges and the circle-message tabs against the ServerRule
 * data, with U1 logged in. The centre shows separate counts for circle and trading messages.
 * Opening circle messages hides its badge at once. The trading list marks its notices read on the
 * server, which a second centre then reflects. CircleMessageAcivity hosts fragments found by type
 * through page, whose lists the rows helpers read. Extras on its Intent set the unread-count
 * header and which tab opens first.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.main.fragment.CommentMeFragment;
import com.velrotro.hssy.main.fragment.FriendDynamicFragment;
import com.velrotro.hssy.main.fragment.MyReplyFragment;
import com.velrotro.hssy.main.message.TradingMessageActivity;
import com.velrotro.hssychargingpole.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre and the circle messages (one of each kind in the sample data), logged in as U1. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		server.login("U1");
	}

	/**
	 * Every message fragment keeps its list under the same id, rlv_comment_me, so one lookup
	 * serves CommentMeFragment, MyReplyFragment and FriendDynamicFragment alike.
	 */
	private static ListAdapter rows(Fragment f) {
		return rows((ListView) f.getView().findViewById(R.id.rlv_comment_me));
	}

	/**
	 * Unwraps HeaderViewListAdapter so counts and positions cover data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Returns the first fragment in the manager that is an instance of type. If none is there, it
	 * fails the test with the class's simple name.
	 */
	private static <F extends Fragment> F page(CircleMessageAcivity screen, Class<F> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	@Test
	public void badgesCountUnreadAndOpeningTheMessagesMarksThemRead() throws Exception {
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		final TextView circle = (TextView) center.findViewById(R.id.bv_num);
		final TextView trading = (TextView) center.findViewById(R.id.bv_trading_num);
		// Circle and trading badges each read 1, while the system badge stays hidden.
		assertTrue(ServerRule.await(() -> circle.getVisibility() == View.VISIBLE && "1".equals(circle.getText().toString())
				&& "1".equals(trading.getText().toString())));
		assertEquals(View.GONE, center.findViewById(R.id.bv_system_num).getVisibility());

		center.findViewById(R.id.rl_circle_message).performClick();
		Intent messages = shadowOf(app).getNextStartedActivity();
		assertEquals(CircleMessageAcivity.class.getName(), messages.getComponent().getClassName());
		// The circle count of 1 travels to the circle screen as an extra. The badge is hidden
		// right after the click, before any reload.
		assertEquals(1, messages.getIntExtra("circle_message_num", 0));
		assertEquals(View.GONE, circle.getVisibility());

		// the trading notices are listed and marked read: the badge goes when the centre shows again
		center.findViewById(R.id.rl_trading_message).performClick();
		Intent notices = shadowOf(app).getNextStartedActivity();
		assertEquals(TradingMessageActivity.class.getName(), notices.getComponent().getClassName());
		// The trading entry passes type 2. The same Intent then builds the trading screen.
		assertEquals(2, notices.getIntExtra("type", 0));
		TradingMessageActivity screen = Robolectric.buildActivity(TradingMessageActivity.class, notices).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.message_listview);
		// The unread header is already set when setup returns, before the list has loaded.
		assertEquals("您有1条未读消息", ((TextView) screen.findViewById(R.id.tv_message_num)).getText().toString());
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));
		assertEquals("您的充电订单已支付：12.60元",
				((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
		// The stored message list is matched as raw text from the amount through "read":true. Key
		// order and spacing in the stored JSON must match exactly for this to pass.
		assertTrue(ServerRule.await(() -> server.read("getMessageList.json").contains("12.60元\",\"createTime\":1500000300000,\"read\":true")));
		MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// settle gives the new centre time to load. Neither badge may show, as both hidden views
		// are checked.
		ServerRule.settle(500);
		assertEquals(View.GONE, again.findViewById(R.id.bv_trading_num).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.bv_num).getVisibility());
	}

	@Test
	public void eachTabListsItsKindOfMessageAndACommentOpensItsTopic() {
		// The count extra of 2 sets the header text directly, whatever the server data holds.
		Intent intent = new Intent(app, CircleMessageAcivity.class).putExtra("circle_message_num", 2);
		CircleMessageAcivity screen = Robolectric.buildActivity(CircleMessageAcivity.class, intent).setup().get();
		assertEquals("您有2条未读消息", ((TextView) screen.findViewById(R.id.tv_message_num)).getText().toString());
		final CommentMeFragment comments = page(screen, CommentMeFragment.class);
		final MyReplyFragment replies = page(screen, MyReplyFragment.class);
		assertTrue(ServerRule.await(() -> rows(comments).getCount() == 1 && rows(replies).getCount() == 1));
		View row = rows(comments).getView(0, null, null);
		assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().contains("说得好"));
		// The ll_comment_me area of the row opens the commented topic, here article A1.
		row.findViewById(R.id.ll_comment_me).performClick();
		Intent topic = shadowOf(app).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("A1", topic.getStringExtra("articleId"));

		// "go_to_focus" opens the friends' dynamics tab
		Intent focus = new Intent(app, CircleMessageAcivity.class).putExtra("go_to_focus", true);
		// With "go_to_focus" set, the friends' dynamics fragment is present and loads one follow
		// notice.
		CircleMessageAcivity focused = Robolectric.buildActivity(CircleMessageAcivity.class, focus).setup().get();
		final FriendDynamicFragment dynamics = page(focused, FriendDynamicFragment.class);
		assertTrue(ServerRule.await(() -> rows(dynamics).getCount() == 1));
		assertEquals("关注了你", ((TextView) rows(dynamics).getView(0, null, null).findViewById(R.id.tv_content)).getText().toString());
	}
}
