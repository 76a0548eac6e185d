/*
 * Checks a static screen: the centre title text, that the left title-bar button finishes it, and
 * that EasyActivityManager registers the screen while it lives and drops it once destroyed.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.easy.manager.EasyActivityManager;
import com.velrotro.hssychargingpole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A static screen on BaseActivity: its title in the title bar, back through btn_left. */
@RunWith(RobolectricTestRunner.class)
public class IntegralDescriptionActivityTest {

    @Test
    public void showsItsTitleAndBackButtonFinishesIt() {
        IntegralDescriptionActivity activity = Robolectric.buildActivity(IntegralDescriptionActivity.class).setup().get();
        assertEquals("积分、信用、会员规则", ((TextView) activity.findViewById(R.id.tv_center)).getText().toString());
        assertFalse(activity.isFinishing());
        // The left button alone finishes the screen; it is not finishing before the click.
        activity.findViewById(R.id.btn_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void activityManagerKnowsTheScreenUntilItIsDestroyed() {
        ActivityController<IntegralDescriptionActivity> controller =
                Robolectric.buildActivity(IntegralDescriptionActivity.class).setup();
        // setup() registers the screen with the manager, which is reached through getInstance and
        // so outlives the activity. Driving the controller through pause, stop and destroy must
        // remove the entry, or has() would still report the class.
        assertTrue(EasyActivityManager.getInstance().has(IntegralDescriptionActivity.class));
        controller.pause().stop().destroy();
        assertFalse(EasyActivityManager.getInstance().has(IntegralDescriptionActivity.class));
    }
}
