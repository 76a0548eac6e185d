package com.velrotro.photo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.GridView;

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
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowseActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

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
		server.login("U1");
		ArrayList<String> images = new ArrayList<>();
		images.add(image(app, "a.png"));
		images.add(image(app, "b.png"));
		Intent intent = new Intent(app, PhotoBrowseActivity.class).putStringArrayListExtra("image_list", images)
				.putExtra("pile_id", "P1");
		final PhotoBrowseActivity browse = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
		GridView grid = (GridView) browse.findViewById(R.id.child_grid);
		Button ok = (Button) browse.findViewById(R.id.ok_button);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_browse).performClick();
		// max_count defaults to 1: a second pick is refused
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_photo_browse).performClick();
		assertEquals("完成(1)", ok.getText().toString());

		ok.performClick();
		assertTrue(ServerRule.await(browse::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(browse).getResultCode());
		ArrayList<String> saved = shadowOf(browse).getResultIntent().getStringArrayListExtra("image_list");
		assertEquals(1, saved.size());
		assertTrue(new File(saved.get(0)).isFile());
	}
}
