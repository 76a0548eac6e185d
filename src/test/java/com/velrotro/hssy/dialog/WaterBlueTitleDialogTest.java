/*
 * Shows a WaterBlueTitleDialog in a plain Robolectric activity and reads the title, content and
 * right button texts back from its views. The right button has a listener and the left button has
 * none, so the two clicks check both ways a button can act.
 */
package com.velrotro.hssy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velrotro.hssychargingpole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A first-commit dialog on BaseDialog: title and text show; a button with a listener calls it, one without closes. */
@RunWith(RobolectricTestRunner.class)
public class WaterBlueTitleDialogTest {

    @Test
    public void showsItsTextsAndButtonsReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaterBlueTitleDialog dialog = new WaterBlueTitleDialog(activity);
        dialog.setTitle(R.string.confirm);
        dialog.setContent("确定删除吗？");
        dialog.setRightBtnText("删除");
        final List<View> clicks = new ArrayList<View>();
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        dialog.show();

        // The title was set by resource id, so it shows the text R.string.confirm resolves to,
        // here 确定.
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("删除", ((TextView) dialog.findViewById(R.id.btn_right)).getText().toString());

        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(1, clicks.size());
        // The listener takes the place of closing: the dialog is still showing after the right
        // click.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
    }
}
