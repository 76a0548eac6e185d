/*
 * Robolectric tests of the pile detail screen for pile P1, run against the server rule's stored
 * files. openP1As logs a user in through the user table, the config preferences and the
 * WebAPIManager token, then opens the screen and waits for the pile name. U1 owns P1 and U2 does
 * not. The tests click through the owner actions, photos, evaluation tags, the favourite toggle
 * and the camera list. They check the started intents, dialogs, toasts, broadcasts and the server
 * files that the clicks change.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.easy.util.SPFile;
import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.account.LoginActivity;
import com.velrotro.hssy.bean.EvaluateTag;
import com.velrotro.hssy.constant.KEY;
import com.velrotro.hssy.db.DbHelper;
import com.velrotro.hssy.db.pojo.User;
import com.velrotro.hssy.dialog.CameraListDialog;
import com.velrotro.hssy.dialog.WaterBlueDialog;
import com.velrotro.hssy.ez_camera.EZCheckVedioActivity;
import com.velrotro.hssy.ez_camera.EZOCheckImageActivity;
import com.velrotro.hssy.view.PilePhotoPager;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssychargingpole.R;
import com.velrotro.photo.activity.PhotoAlbumActivity;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PileInfoNewActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The Robolectric application, used for preferences, the user database, started activities and
	 * sent broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs the user in as LoginActivity does and opens pile P1 (owned by U1), waiting until it shows. */
	private PileInfoNewActivity openP1As(String userId) {
		User user = new User();
		user.setUserid(userId);
		user.setToken("tk-" + userId);
		// The login is stored before the activity is built, because setup() runs create, start and
		// resume at once and they must find this user.
		DbHelper.getInstance(app).getUserDao().insertOrReplace(user);
		SPFile sp = new SPFile(app, "config");
		sp.put(KEY.CONFIG.IS_LOGIN, true);
		sp.put("user_id", userId);
		WebAPIManager.getInstance().setAccessToken("tk-" + userId);
		final PileInfoNewActivity screen = Robolectric.buildActivity(PileInfoNewActivity.class,
				new Intent(app, PileInfoNewActivity.class).putExtra("pileId", "P1")).setup().get();
		// A non-empty pile name marks the detail as loaded; every later assertion relies on that
		// data.
		assertTrue(ServerRule.await(() -> ((TextView) screen.findViewById(R.id.tv_pile_name)).length() > 0));
		return screen;
	}

	@Test
	public void theOwnerGetsOwnerActionsThatOpenTheirScreens() {
		PileInfoNewActivity screen = openP1As("U1");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_owner_actions).getVisibility());

		screen.findViewById(R.id.btn_home_repair).performClick();
		// getNextStartedActivity takes the intent off the application's queue, so each click's
		// intent is read once and in order.
		Intent repair = shadowOf(app).getNextStartedActivity();
		assertEquals(PileRepairActivity.class.getName(), repair.getComponent().getClassName());
		assertEquals("P1", repair.getStringExtra("pile_id"));
		// The type, code and address come from P1's loaded detail and go into the repair form's
		// extras.
		assertEquals("直流充电桩", repair.getStringExtra("pile_type"));
		assertEquals("10000001", repair.getStringExtra("pile_code"));
		assertEquals("上海市徐汇区漕溪北路88号", repair.getStringExtra("address"));

		screen.findViewById(R.id.btn_home_ad).performClick();
		// The ad screen is started for a result, so it is read from the activity's shadow, not the
		// application's queue.
		assertTrue(shadowOf(screen).getNextStartedActivityForResult().intent.getBooleanExtra("is_open", false));

		screen.findViewById(R.id.btn_home_charge).performClick();
		Intent charge = shadowOf(app).getNextStartedActivity();
		assertEquals(ChargingActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals("10000001", charge.getStringExtra("pileCode"));
	}

	/** The pile's photos show on its detail; 相册 opens the album for the pile, and what it uploaded shows on return. */
	@Test
	public void photosShowAndTheAlbumAddsToThem() throws Exception {
		String pile = server.read("piles/P1.json");
		// Inserts an intros array just after the first opening brace, so it becomes the first key
		// of the pile file's top-level object. The detail then shows one photo.
		server.write("piles/P1.json", pile.replaceFirst("\\{", "{\"intros\": [\"http://127.0.0.1:9/a.jpg\"], "));
		PileInfoNewActivity screen = openP1As("U1");
		final PilePhotoPager photos = (PilePhotoPager) screen.findViewById(R.id.ppp_photo);
		assertEquals(View.VISIBLE, photos.getVisibility());
		assertEquals(1, photos.getAdapter().getCount());

		screen.findViewById(R.id.btn_home_photos).performClick();
		Intent album = shadowOf(app).getNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("P1", album.getStringExtra("pile_id"));
		// The file is rewritten with two photos before RESULT_OK is delivered, so the reload that
		// follows reads two.
		server.write("piles/P1.json",
				pile.replaceFirst("\\{", "{\"intros\": [\"http://127.0.0.1:9/a.jpg\", \"http://127.0.0.1:9/b.jpg\"], "));
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent());
		assertTrue(ServerRule.await(() -> photos.getAdapter().getCount() == 2));
	}

	/** The pile's tags show with a "+" that adds a tag of one's own and picks a spare one; the server keeps them. */
	@Test
	public void evaluationTagsAreAddedPickedAndKept() throws Exception {
		PileInfoNewActivity screen = openP1As("U2");
		GridView tags = (GridView) screen.findViewById(R.id.gv_tags);
		// The non-owner sees six cells. Clicking the tv_tag of cell 5, the last one, opens the add
		// pop, which ShadowDialog then returns.
		assertEquals(6, tags.getAdapter().getCount());
		tags.getAdapter().getView(5, null, tags).findViewById(R.id.tv_tag).performClick();
		final Dialog pop = ShadowDialog.getLatestDialog();
		((EditText) pop.findViewById(R.id.et_tag)).setText("快充");
		pop.findViewById(R.id.dialog_btn_save).performClick();
		final GridView added = (GridView) pop.findViewById(R.id.gv_add_tags);
		// A saved tag shows in the pop's added grid only after the server reply, hence the wait;
		// the pile file then holds its text.
		assertTrue(ServerRule.await(() -> added.getAdapter().getCount() == 1));
		assertTrue(server.read("piles/P1.json").contains("快充"));
		GridView spare = (GridView) pop.findViewById(R.id.gv_remaining_tags);
		// Picking the first spare tag and confirming grows the grid from 6 to 8 cells, with the
		// picked tag at position 5.
		spare.getAdapter().getView(0, null, spare).findViewById(R.id.tv_tag).performClick();
		pop.findViewById(R.id.dialog_btn_confirm).performClick();

		assertEquals(8, tags.getAdapter().getCount());
		assertEquals("有遮雨棚", ((EvaluateTag) tags.getAdapter().getItem(5)).getText());
		// Whitespace is stripped so formatting doesn't matter, but the keys must still appear in
		// this order.
		assertTrue(ServerRule.await(() -> server.read("piles/P1.json").replaceAll("\\s", "")
				.contains("\"text\":\"有遮雨棚\",\"addTag\":false,\"selected\":true")));
		assertTrue(server.read("piles/P1.json").contains("快充"));
	}

	/** A tag added in the "+" pop and then cancelled joins the pile's choices unpicked: the next detail shows as before. */
	@Test
	public void aCancelledTagIsNotShown() throws Exception {
		PileInfoNewActivity screen = openP1As("U2");
		GridView tags = (GridView) screen.findViewById(R.id.gv_tags);
		tags.getAdapter().getView(5, null, tags).findViewById(R.id.tv_tag).performClick();
		final Dialog pop = ShadowDialog.getLatestDialog();
		((EditText) pop.findViewById(R.id.et_tag)).setText("取消的标签");
		pop.findViewById(R.id.dialog_btn_save).performClick();
		assertTrue(ServerRule.await(() -> ((GridView) pop.findViewById(R.id.gv_add_tags)).getAdapter().getCount() == 1));
		// Cancelling after the save leaves the tag in the pile file but not among the shown tags:
		// opening the detail again still gives 6 cells.
		pop.findViewById(R.id.dialog_btn_cancel).performClick();

		GridView next = (GridView) openP1As("U2").findViewById(R.id.gv_tags);
		assertEquals(6, next.getAdapter().getCount());
		assertTrue(server.read("piles/P1.json").contains("取消的标签"));
	}

	@Test
	public void anotherUserSeesNoOwnerActions() {
		PileInfoNewActivity screen = openP1As("U2");
		// For a non-owner the owner row is gone and the general action row still shows.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_owner_actions).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_actions).getVisibility());
	}

	/** The collect line adds the favourite for this user, tells it and broadcasts it; again it removes it. */
	@Test
	public void theCollectLineTogglesTheFavourite() {
		PileInfoNewActivity screen = openP1As("U2");
		TextView collect = screen.findViewById(R.id.tv_collect);
		assertTrue(ServerRule.await(() -> collect.length() > 0));
		assertEquals(app.getString(R.string.pile_not_collected), collect.getText().toString());
		collect.performClick();
		assertTrue(ServerRule.await(() -> app.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(app.getString(R.string.pile_collected), collect.getText().toString());
		assertTrue(server.read("getFavoritesPiles.json").contains("\"forUser\":\"U2\""));
		// The shadow keeps every broadcast sent so far, so the last one in the list comes from
		// this click.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.gizwits.wztschargingpole.action_collected_pile", sent.get(sent.size() - 1).getAction());
		assertEquals(1, sent.get(sent.size() - 1).getIntExtra("favor", -1));

		collect.performClick();
		assertTrue(ServerRule.await(() -> app.getString(R.string.cancel_collect_success).equals(ShadowToast.getTextOfLatestToast())));
		// The second click removes U2's entry from the favourites file.
		assertFalse(server.read("getFavoritesPiles.json").contains("\"forUser\":\"U2\""));
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.gizwits.wztschargingpole.action_delete_collected_pile", sent.get(sent.size() - 1).getAction());
		assertEquals("P1", sent.get(sent.size() - 1).getStringExtra("pileId"));
	}

	/** Logged out, collect sends the user to log in; back from logging in, collect adds the favourite for them. */
	@Test
	public void collectWorksAfterLoggingInFromTheDetail() {
		// Built without openP1As, so no user is logged in when collect is clicked.
		ActivityController<PileInfoNewActivity> controller = Robolectric.buildActivity(PileInfoNewActivity.class,
				new Intent(app, PileInfoNewActivity.class).putExtra("pileId", "P1")).setup();
		PileInfoNewActivity screen = controller.get();
		assertTrue(ServerRule.await(() -> ((TextView) screen.findViewById(R.id.tv_pile_name)).length() > 0));
		TextView collect = screen.findViewById(R.id.tv_collect);
		collect.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The screen is stopped during the login and restarted after it, as when returning from
		// LoginActivity. Clicking collect then adds the favourite instead of asking for a login
		// again.
		controller.pause().stop();
		server.login("U2");
		controller.restart().resume();
		collect.performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(ServerRule.await(() -> app.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.read("getFavoritesPiles.json").contains("\"forUser\":\"U2\""));
	}

	/** Picks camera number `index` of the pile's camera list, then photo (left) or video (right). */
	private void pickCamera(PileInfoNewActivity screen, int index, int button) {
		// Needs btn_home_camera to be present. The camera list arrives from the server, so the
		// dialog is awaited, and it must hold two cameras for index 0 or 1 to exist.
		screen.findViewById(R.id.btn_home_camera).performClick();
		assertTrue(ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof CameraListDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_camera);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking a camera's image opens the photo-or-video choice above the list, and that
		// choice becomes the latest dialog.
		grid.getAdapter().getView(index, null, grid).findViewById(R.id.iv_camera).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice instanceof WaterBlueDialog);
		choice.findViewById(button).performClick();
	}

	/** The owner's camera list: a free camera opens its snapshot or its playing live view; a charged video stays unpaid and opens nothing. */
	@Test
	public void theOwnersCamerasOpenTheSnapshotAndAChargeStaysUnpaid() {
		PileInfoNewActivity screen = openP1As("U1");
		pickCamera(screen, 0, R.id.btn_left);
		// The activity starts only after a server reply, so the test waits with peek and only then
		// takes the intent.
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent snapshot = shadowOf(app).getNextStartedActivity();
		assertEquals(EZOCheckImageActivity.class.getName(), snapshot.getComponent().getClassName());
		// The snapshot screen gets the first camera's info as a Parcelable with serial S1.
		assertEquals("S1", ((EZCameraInfo) snapshot.getParcelableExtra("camera_info")).getDeviceSerial());

		pickCamera(screen, 0, R.id.btn_right);
		assertTrue(ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(EZCheckVedioActivity.class.getName(), video.getComponent().getClassName());
		// The video intent is used to build the live screen itself, which counts as playing once
		// its loading text is gone.
		final EZCheckVedioActivity live = Robolectric.buildActivity(EZCheckVedioActivity.class, video).setup().get();
		assertTrue(ServerRule.await(() -> live.findViewById(R.id.tv_loading).getVisibility() == View.GONE));

		pickCamera(screen, 1, R.id.btn_right);
		// The second camera's video is charged: an order for CAM2 reaches the server file and the
		// toast reports that payment is not done.
		assertTrue(ServerRule.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server.read("addCameraOrder.json").contains("CAM2"));
		// settle runs first so that a start posted late would still show up in the null check.
		ServerRule.settle(300);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
