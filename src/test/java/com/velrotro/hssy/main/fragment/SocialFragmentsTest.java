/*
 * Tests four list fragments (HssyLifeFragment, MyCollectionFragment, PileFragment,
 * PunctuationRecordFragment) and AddPileOrSiteActivity against the ServerRule server. Before each
 * test, logIn signs in U1 and builds a bare FragmentActivity. show adds a fragment to that host
 * and returns its list. rows strips any header wrapper, so counts and items refer to data rows
 * only. Clicks are checked through the intents Robolectric records as started, and rows are
 * checked through views built straight from the adapter.
 */
package com.velrotro.hssy.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.db.pojo.Pile;
import com.velrotro.hssy.main.activity.AddPileOrSiteActivity;
import com.velrotro.hssy.main.activity.PileInfoNewActivity;
import com.velrotro.hssy.main.activity.WebViewNewsActivity;
import com.velrotro.hssychargingpole.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanvovo.sdk.activity.MallActivity;

/** The host-less list fragments of this part, each in a plain activity, logged in as U1. */
@RunWith(RobolectricTestRunner.class)
public class SocialFragmentsTest {

	/**
	 * A JUnit rule, so each test gets its own server; tests switch its login, edit its data and
	 * read its base URL through this field.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private Application app;
	private FragmentActivity host;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		server.login("U1");
		// Built after the login so the fragments start logged in;
		// loggedOutAUsersPilesAreListedOnce replaces this host with one that carries a userId
		// extra.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	private ListView show(Fragment fragment) {
		// commit alone only queues the transaction; executePendingTransactions runs it at once, so
		// getView() below is already non-null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Every fragment tested here must lay out a ListView with id rlv_car_list, or this cast
		// fails.
		return (ListView) fragment.getView().findViewById(R.id.rlv_car_list);
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
		// unwrapping it keeps a header out of getCount, so "== 1" means one data item.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void lifeListsNewsAndTheMallButtonOpensTheSignedMall() {
		HssyLifeFragment life = new HssyLifeFragment();
		final ListView list = show(life);
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));
		// List positions count header views first, so the first data row sits at
		// getHeaderViewsCount(); with one header that is position 1.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent news = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewNewsActivity.class.getName(), news.getComponent().getClassName());
		// The link is the server's base URL plus the news view path and the item's infoid, N1.
		assertEquals(server.server().getBaseUrl() + "/charge/news/view?infoid=N1", news.getStringExtra("link"));

		// The mall button is found through the list, so it lives in a list header rather than in a
		// data row.
		list.findViewById(R.id.btn_product).performClick();
		// The mall opens later than the click, so the test waits for a started activity before
		// taking it.
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent mall = shadowOf(app).getNextStartedActivity();
		assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
		// The whole URL is compared literally, including its sign parameter and the userId of the
		// logged-in user.
		assertEquals("http://mall.example/index?from=app&scenType=1&appId=hssy&userId=U1"
				+ "&sign=d8303cd9f0feaa1838eec285aa8edb67&native=false&payNative=true", mall.getStringExtra("url"));

		// Logging in as U2 and opening a fresh fragment shows that both userId and sign follow the
		// current user.
		server.login("U2");
		show(new HssyLifeFragment()).findViewById(R.id.btn_product).performClick();
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url")
				.contains("&userId=U2&sign=64f5308b91ee7b866fa02833d6840ee6&"));
	}

	@Test
	public void collectionOpensAPileAndDropsItWhenUncollected() {
		final ListView list = show(new MyCollectionFragment());
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The pile screen is started for a result from the host, so it is read from the host's
		// shadow rather than the application's.
		Intent pile = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(PileInfoNewActivity.class.getName(), pile.getComponent().getClassName());
		assertEquals("P2", pile.getStringExtra("pileId"));

		// The fragment reacts to this broadcast by removing the row whose pileId matches, which
		// leaves the list empty.
		app.sendBroadcast(new Intent("com.gizwits.wztschargingpole.action_delete_collected_pile").putExtra("pileId", "P2"));
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 0));
	}

	/** Logged out, another user's piles (U2 has P2) are listed once. */
	@Test
	public void loggedOutAUsersPilesAreListedOnce() {
		server.logout();
		// Logged out, the user whose piles are listed comes only from the host's userId extra, U2
		// here.
		host = Robolectric.buildActivity(FragmentActivity.class,
				new Intent(app, FragmentActivity.class).putExtra("userId", "U2")).setup().get();
		final ListView list = show(new PileFragment());
		assertTrue(ServerRule.await(() -> rows(list).getCount() > 0));
		// Waiting a little longer after the first rows appear lets a second load land, so a
		// duplicate would push the count past 1.
		ServerRule.settle(500);
		assertEquals(1, rows(list).getCount());
		assertEquals("P2", ((Pile) rows(list).getItem(0)).getId());
	}

	@Test
	public void reportedPointsShowTheirAuditAndReason() {
		final ListView list = show(new PunctuationRecordFragment());
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 1));
		// Building the row with a null convertView inflates a fresh one, so its texts come
		// straight from the adapter's binding.
		View row = rows(list).getView(0, null, list);
		assertEquals("审核不通过", ((TextView) row.findViewById(R.id.tv_report_status)).getText().toString());
		assertEquals("位置不准确", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
		assertEquals("上海市黄浦区南京东路1号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
	}

	/**
	 * A pile reported from 添加电桩或站点 (its first three fields required, its kind picked) joins the user's records,
	 * pending, as the kind reported.
	 */
	@Test
	public void aReportedPointJoinsTheRecords() {
		AddPileOrSiteActivity add = Robolectric.buildActivity(AddPileOrSiteActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_product_name)).setText("人民广场充电站");
		((EditText) add.findViewById(R.id.et_operator)).setText("特来电");
		add.findViewById(R.id.btn_commit).performClick();
		// With name and operator filled but no kind picked, commit refuses and the toast names the
		// pile-type field as required.
		assertEquals(app.getString(R.string.add_pile_or_site_required, app.getString(R.string.add_pile_or_site_pile_type)),
				ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.rb_slow_charge).performClick();
		((EditText) add.findViewById(R.id.et_pile_des)).setText("人民大道100号地下车库");
		add.findViewById(R.id.btn_commit).performClick();
		// A commit that is accepted finishes the activity, which the test waits for before opening
		// the records.
		assertTrue(ServerRule.await(add::isFinishing));

		final ListView list = show(new PunctuationRecordFragment());
		assertTrue(ServerRule.await(() -> rows(list).getCount() == 2));
		// The new report comes after the existing one, at index 1, and its status is the
		// waiting-for-approval text.
		View row = rows(list).getView(1, null, list);
		assertEquals("私人电桩 慢充类型 正常运行", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
		assertEquals("人民大道100号地下车库", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		assertEquals(app.getString(R.string.waite_for_approved), ((TextView) row.findViewById(R.id.tv_report_status)).getText().toString());
	}
}
