/*
 * Checks that packed resources resolve under Robolectric, then lays out and draws a CreditView
 * with a score, a label and a date.
 */
package com.velrotro.hssy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.velrotro.hssychargingpole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: a first-commit view draws with the colours and the image that aapt packed. */
@RunWith(RobolectricTestRunner.class)
public class CreditViewTest {
    @Test
    public void drawsWithPackedResources() {
        Context context = RuntimeEnvironment.getApplication();
        // 0xFFFFFFFF is fully opaque white as an ARGB int.
        assertEquals(0xFFFFFFFF, context.getResources().getColor(R.color.bg_white));
        assertNotNull(context.getResources().getDrawable(R.drawable.dot));
        CreditView view = new CreditView(context);
        view.setDrawStr(650, "良好", "2018-07-31");
        view.layout(0, 0, 400, 400);
        // There is no assertion after this; the test passes as long as drawing throws nothing.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }
}
