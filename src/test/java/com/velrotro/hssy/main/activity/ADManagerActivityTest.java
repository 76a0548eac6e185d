/*
 * Opens ADManagerActivity for pile P1 and owner U1 using ServerRule's data, and works the ad lists
 * of ADApplyReceivedFragment and ADPutOnRecordsFragment. Each action is checked both on the screen
 * and in the server's JSON files, which shelf reads as id and status pairs. The is_open extra goes
 * in false and comes back as 1 in the result once the switch has been turned on.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.velrotro.hssy.main.fragment.ADApplyReceivedFragment;
import com.velrotro.hssy.main.fragment.ADPutOnRecordsFragment;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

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
		// Only the list of ADApplyReceivedFragment is wanted here.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ADApplyReceivedFragment) {
				list = (ListView) f.getView().findViewById(R.id.rlv_ad_list);
			}
		}
		final ListView ads = list;
		// Rows are counted without the list's header and footer views, and the first ad row sits
		// right after the headers.
		final int first = ads.getHeaderViewsCount();
		assertTrue(ServerRule.await(() -> ads.getCount() - first - ads.getFooterViewsCount() == 1));
		Button action = (Button) ads.getAdapter().getView(first, null, ads).findViewById(R.id.btn_action);
		assertEquals(a.getString(R.string.apply_review), action.getText().toString());
		action.performClick();
		// replaceAll removes all whitespace, so the check holds however the server formats the
		// file; status 1 is what sending for review writes.
		assertTrue(ServerRule.await(() -> server.read("getPileADList/P1.json").replaceAll("\\s", "").contains("\"status\":1")));
		assertTrue(ServerRule.await(() -> a.getString(R.string.contact_customer_service).equals(((Button) ads.getAdapter()
				.getView(first, null, ads).findViewById(R.id.btn_action)).getText().toString())));

		a.findViewById(R.id.iv_switch).performClick();
		assertTrue(ServerRule.await(() -> a.findViewById(R.id.iv_switch).isSelected()));
		assertEquals(a.getString(R.string.open_ad_put_on_tips), ((TextView) a.findViewById(R.id.tv_tips)).getText().toString());
		// The pile's file has adOpen 1 by the time the switch shows as selected.
		assertTrue(server.read("piles/P1.json").contains("\"adOpen\":1"));
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("is_open", 0));
	}

	/** A list of the server's ads: ids and statuses in order ("" while the server is writing the file). */
	private String shelf(String name) {
		StringBuilder ids = new StringBuilder();
		JsonElement lists;
		try {
			// A read made while the server is still writing the file can fail to parse; returning
			// an empty text lets await try again.
			lists = JsonParser.parseString(server.read("getPileADList/P1.json"));
		} catch (JsonParseException e) {
			return "";
		}
		// A reply that is not an object gives an empty text. Otherwise each ad of the named array
		// adds its id followed by its status, so A2 with status 5 gives A25.
		for (JsonElement ad : lists.isJsonObject() ? lists.getAsJsonObject().getAsJsonArray(name) : new JsonArray()) {
			ids.append(ad.getAsJsonObject().get("id").getAsString()).append(ad.getAsJsonObject().get("status").getAsInt()).append(' ');
		}
		return ids.toString().trim();
	}

	/** The ad on air is taken off and lands among the ads taken off; an ad taken off is put on again and waits for review. */
	@Test
	public void adsMoveToTheListOfTheirStatus() throws Exception {
		server.login("U1");
		// On air is A2 with status 4 and an end date far ahead; taken off is A3 with status 5;
		// nothing is waiting.
		server.write("getPileADList/P1.json", "{\"beforeshelf\":[],\"onshelf\":[{\"id\":\"A2\",\"title\":\"停车优惠\","
				+ "\"startDate\":\"2017-01-01\",\"endDate\":\"2999-12-31\",\"status\":4}],\"offshelf\":[{\"id\":\"A3\","
				+ "\"title\":\"洗车\",\"startDate\":\"2017-01-01\",\"endDate\":\"2017-02-01\",\"status\":5}]}");
		Intent intent = new Intent().putExtra("pile_id", "P1").putExtra("is_open", true).putExtra("userId", "U1");
		ADManagerActivity a = Robolectric.buildActivity(ADManagerActivity.class, intent).setup().get();
		ListView list = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ADPutOnRecordsFragment) {
				list = (ListView) f.getView().findViewById(R.id.rlv_ad_list);
			}
		}
		final ListView ads = list;
		// The last header holds the panel of the ad on air, which is shown once A2 has loaded.
		final View header = ads.getAdapter().getView(ads.getHeaderViewsCount() - 1, null, ads);
		assertTrue(ServerRule.await(() -> header.findViewById(R.id.ll_ad_put_on).getVisibility() == View.VISIBLE));
		header.findViewById(R.id.btn_sold_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(ServerRule.await(() -> ads.getCount() - ads.getHeaderViewsCount() - ads.getFooterViewsCount() == 2));
		// A2 joins A3 under offshelf with status 5, and onshelf is left empty.
		assertEquals("A25 A35", shelf("offshelf"));
		assertEquals("", shelf("onshelf"));

		// Index headers + 1 is the second ad row, A3, which follows A2.
		Button action = (Button) ads.getAdapter().getView(ads.getHeaderViewsCount() + 1, null, ads).findViewById(R.id.btn_action);
		action.performClick();
		Dialog reput = ShadowDialog.getLatestDialog();
		reput.findViewById(R.id.btn_ok).performClick();
		// btn_ok leaves the dialog's first step, and btn_confirm sends the dates as they open.
		reput.findViewById(R.id.btn_confirm).performClick();
		// A3 moves to beforeshelf with status 1, waiting for review.
		assertTrue(ServerRule.await(() -> "A31".equals(shelf("beforeshelf"))));
		// Today's date in yyyy-MM-dd is what the dialog sent for both startDate and endDate of A3.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(server.read("getPileADList/P1.json").replaceAll("\\s", "")
				.contains("\"startDate\":\"" + today + "\",\"endDate\":\"" + today));
		assertEquals("A25", shelf("offshelf"));
	}
}
