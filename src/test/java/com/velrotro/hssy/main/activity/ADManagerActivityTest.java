package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.main.fragment.ADApplyReceivedFragment;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADManagerActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** An ad waiting for the owner is sent for review; the ad switch is turned on and handed back on leaving. */
	@Test
	public void ownerSendsAnAdForReviewAndOpensAds() throws Exception {
		server.login("U1");
		Intent intent = new Intent().putExtra("pile_id", "P1").putExtra("is_open", false).putExtra("userId", "U1");
		final ADManagerActivity a = Robolectric.buildActivity(ADManagerActivity.class, intent).setup().get();
		ListView list = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ADApplyReceivedFragment) {
				list = (ListView) f.getView().findViewById(R.id.rlv_ad_list);
			}
		}
		final ListView ads = list;
		final int first = ads.getHeaderViewsCount();
		assertTrue(ServerRule.await(() -> ads.getCount() - first - ads.getFooterViewsCount() == 1));
		Button action = (Button) ads.getAdapter().getView(first, null, ads).findViewById(R.id.btn_action);
		assertEquals(a.getString(R.string.apply_review), action.getText().toString());
		action.performClick();
		assertTrue(ServerRule.await(() -> server.read("getPileADList/P1.json").replaceAll("\\s", "").contains("\"status\":1")));
		assertTrue(ServerRule.await(() -> a.getString(R.string.contact_customer_service).equals(((Button) ads.getAdapter()
				.getView(first, null, ads).findViewById(R.id.btn_action)).getText().toString())));

		a.findViewById(R.id.iv_switch).performClick();
		assertTrue(ServerRule.await(() -> a.findViewById(R.id.iv_switch).isSelected()));
		assertEquals(a.getString(R.string.open_ad_put_on_tips), ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
		assertTrue(server.read("piles/P1.json").contains("\"adOpen\":1"));
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("is_open", 0));
	}
}
