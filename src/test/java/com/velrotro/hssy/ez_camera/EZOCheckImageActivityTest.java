package com.velrotro.hssy.ez_camera;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssy.view.PilePhotoPager;
import com.velrotro.hssychargingpole.R;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EZOCheckImageActivityTest {

	/** A camera that answers gives its snapshot to the pager; one that does not leaves the pager empty with the SDK's message. */
	@Test
	public void snapshotOfTheCameraIsShown() throws Exception {
		EZOpenSDK.getInstance().attachCamera(new EZCameraInfo("C1", "S1", 1), "http://127.0.0.1:9/snap.jpg");
		EZOCheckImageActivity a = Robolectric.buildActivity(EZOCheckImageActivity.class,
				new Intent().putExtra("camera_info", new EZCameraInfo("C1", "S1", 1))).setup().get();
		final PilePhotoPager pager = (PilePhotoPager) a.findViewById(R.id.ppp_photo);
		ServerRule.await(() -> pager.getAdapter().getCount() == 1);
		assertEquals(1, pager.getAdapter().getCount());

		EZOCheckImageActivity b = Robolectric.buildActivity(EZOCheckImageActivity.class,
				new Intent().putExtra("camera_info", new EZCameraInfo("C2", "S2", 1))).setup().get();
		ServerRule.await(() -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((PilePhotoPager) b.findViewById(R.id.ppp_photo)).getAdapter().getCount());
	}
}
