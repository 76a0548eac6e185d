/*
 * Opens EZOCheckImageActivity for two cameras passed in the camera_info extra and checks its
 * PilePhotoPager. A camera the server data knows as online gives one snapshot page. An unknown
 * camera gives no page and a toast.
 */
package com.velrotro.hssy.ez_camera;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.view.PilePhotoPager;
import com.velrotro.hssychargingpole.R;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EZOCheckImageActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** A camera of the server's data that is online gives its snapshot to the pager; an unknown one leaves the pager empty with the SDK's message. */
	@Test
	public void snapshotOfTheCameraIsShown() throws Exception {
		EZOCheckImageActivity a = Robolectric.buildActivity(EZOCheckImageActivity.class,
				new Intent().putExtra("camera_info", new EZCameraInfo("CAM1", "S1", 1))).setup().get();
		final PilePhotoPager pager = (PilePhotoPager) a.findViewById(R.id.ppp_photo);
		// The result of await is not asserted; the assertEquals after it reports the count if the
		// wait ran out.
		ServerRule.await(() -> pager.getAdapter().getCount() == 1);
		assertEquals(1, pager.getAdapter().getCount());

		EZOCheckImageActivity b = Robolectric.buildActivity(EZOCheckImageActivity.class,
				new Intent().putExtra("camera_info", new EZCameraInfo("CAM9", "S9", 1))).setup().get();
		// The toast is awaited before the empty pager is checked, so the camera request has been
		// answered by then.
		ServerRule.await(() -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((PilePhotoPager) b.findViewById(R.id.ppp_photo)).getAdapter().getCount());
	}
}
