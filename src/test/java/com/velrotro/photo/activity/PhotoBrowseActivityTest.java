/*
 * Runs the photo picker and the album screens under Robolectric. The first test writes two small
 * PNGs, picks from them with the default limit, and follows the chosen photo to the result intent
 * and onto the server's copy of pile P1. The second test fills a camera folder and checks that the
 * album groups its pictures and opens the picker with the pile and a limit of nine.
 */
package com.velrotro.photo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Writes a 40 by 30 PNG into the app's cache directory under the given name and returns its
	 * path for the image_list extra.
	 */
	private static String image(Application app, String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** Picks photos up to max_count, saves them as new files and, for a pile, sends them to the server first. */
	@Test
	public void picksUpToTheLimitSavesAndUploadsForAPile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The rule logs U1 in before the activity starts, so the upload for the pile has a user.
		server.login("U1");
		ArrayList<String> images = new ArrayList<>();
		images.add(image(app, "a.png"));
		images.add(image(app, "b.png"));
		// No max_count extra is given, so the activity uses its default.
		Intent intent = new Intent(app, PhotoBrowseActivity.class).putStringArrayListExtra("image_list", images)
				.putExtra("pile_id", "P1");
		final PhotoBrowseActivity browse = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
		GridView grid = (GridView) browse.findViewById(R.id.child_grid);
		Button ok = (Button) browse.findViewById(R.id.ok_button);
		// A fresh row view is made for position 0 and its image is clicked to pick it.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_browse).performClick();
		// max_count defaults to 1: a second pick is refused
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_photo_browse).performClick();
		// The button label carries the picked count in parentheses; after two clicks it still
		// shows 1.
		assertEquals("完成(1)", ok.getText().toString());

		ok.performClick();
		// Saving and uploading finish asynchronously, so the test waits for the activity to start
		// finishing.
		assertTrue(ServerRule.await(browse::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
		ArrayList<String> saved = shadowOf(browse).getResultIntent().getStringArrayListExtra("image_list");
		assertEquals(1, saved.size());
		assertTrue(new File(saved.get(0)).isFile());
		// the file itself reached the server, which keeps it on the pile
		String pile = server.read("piles/P1.json");
		String url = pile.substring(pile.indexOf("http://"), pile.indexOf('"', pile.indexOf("http://")));
		File kept = new File(server.data(), url.substring(url.indexOf("uploads/")));
		// The server's stored copy must match the saved file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(saved.get(0)).toPath()), Files.readAllBytes(kept.toPath()));
	}

	/** The album lists the folders of pictures on the phone; a folder opens for picking, for the pile, up to nine. */
	@Test
	public void albumOpensAFolderToPickFrom() throws Exception {
		// Robolectric's external storage is empty, so the test creates the camera folder itself.
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		Files.write(new File(camera, "1.jpg").toPath(), new byte[] { 1 });
		Files.write(new File(camera, "2.png").toPath(), new byte[] { 2 });
		// The text file must not be counted, so only the two images make up the folder.
		Files.write(new File(camera, "notes.txt").toPath(), new byte[] { 3 });
		Intent intent = new Intent().putExtra("pile_id", "P1");
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
		ListView folders = (ListView) album.findViewById(R.id.lv_photo_album);
		assertEquals(1, folders.getAdapter().getCount());
		TextView name = (TextView) folders.getAdapter().getView(0, null, folders).findViewById(R.id.tv_name);
		// The row label is the folder name followed by its picture count, 2.
		assertEquals("Camera(2 )", name.getText().toString());
		folders.performItemClick(null, 0, 0);
		Intent browse = shadowOf(album).getNextStartedActivity();
		assertEquals(PhotoBrowseActivity.class.getName(), browse.getComponent().getClassName());
		assertEquals(2, browse.getStringArrayListExtra("image_list").size());
		assertEquals("P1", browse.getStringExtra("pile_id"));
		assertEquals(9, browse.getIntExtra("max_count", 0));
		// Sending RESULT_OK back from the picker makes the album finish with RESULT_OK as well.
		shadowOf(album).receiveResult(browse, Activity.RESULT_OK, new Intent());
		assertTrue(album.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
	}
}
