/*
 * Walks an install request from the form, to the records list, to the progress screen, against the
 * ServerRule data with U1 logged in. The form arrives filled in for U1, and the SMS code decides
 * between refusal and success. Success finishes the form and starts the success screen typed
 * TYPE_INSTALL_PILE. The records list then shows U1's two requests. Opening the new one passes its
 * work-order id to the progress screen, whose only step is the application itself.
 */
package com.velrotro.hssy.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrotro.hssy.ServerRule;
import com.velrotro.hssychargingpole.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InstallPileActivityTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** A request with a wrong SMS code is refused; with the right one it is recorded, and the records list opens its progress. */
	@Test
	public void installRequestIsRecordedAndItsProgressOpens() throws Exception {
		server.login("U1");
		final InstallPileActivity activity = Robolectric.buildActivity(InstallPileActivity.class).setup().get();
		// Phone and name are already filled in for the logged-in U1 when setup returns, before the
		// test types anything.
		assertEquals("13800000001", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("张三", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
		((EditText) activity.findViewById(R.id.et_address)).setText("广州市天河区");
		((EditText) activity.findViewById(R.id.et_code)).setText("0000");
		// With code 0000 the sample server refuses the request; the code 1234 below is accepted.
		activity.findViewById(R.id.btn_commit).performClick();
		assertTrue(ServerRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A refused code starts no activity from the form.
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.et_code)).setText("1234");
		activity.findViewById(R.id.btn_commit).performClick();
		// Finishing is awaited first, then the success screen's Intent is read with its type
		// extra.
		assertTrue(ServerRule.await(activity::isFinishing));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InstallPileSucceedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(InstallPileSucceedActivity.TYPE_INSTALL_PILE, next.getIntExtra("type", -1));

		// U1's earlier application and the new one, not U2's; each with its date and status as text
		InstallRecordListActivity records = Robolectric.buildActivity(InstallRecordListActivity.class).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.install_record);
		// Header and footer views are subtracted from the count, leaving exactly U1's 2 records;
		// U2's record is not listed.
		assertTrue(ServerRule.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
		// Data row 1, the second record, is the new request. Adding the header count turns it into
		// a ListView position.
		int row = list.getHeaderViewsCount() + 1;
		View shown = list.getAdapter().getView(row, null, list);
		// The time is shown as yyyy-MM-dd HH:mm text and the status as a word, not as raw values.
		assertTrue(((TextView) shown.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		assertEquals("待审核", ((TextView) shown.findViewById(R.id.tv_status)).getText().toString());
		list.performItemClick(shown, row, row);
		Intent progress = shadowOf(records).getNextStartedActivity();
		assertEquals(InstallProgressActivity.class.getName(), progress.getComponent().getClassName());
		String workOrderId = progress.getStringExtra("workOrderId");
		// The same work-order id is passed under both keys, "workOrderId" and "gdbh".
		assertEquals(workOrderId, progress.getStringExtra("gdbh"));
		// The typed address reached the server's stored record list.
		assertTrue(server.read("getInstallRecordList.json").contains("广州市天河区"));

		// the new order's progress: the application as its first step
		InstallProgressActivity steps = Robolectric.buildActivity(InstallProgressActivity.class, progress).setup().get();
		final ListView stepList = (ListView) steps.findViewById(R.id.install_progress);
		// The new order's progress holds one step once headers and footers are subtracted.
		assertTrue(ServerRule.await(() -> stepList.getCount() - stepList.getHeaderViewsCount() - stepList.getFooterViewsCount() == 1));
		View step = stepList.getAdapter().getView(stepList.getHeaderViewsCount(), null, stepList);
		assertEquals("提交报装申请", ((TextView) step.findViewById(R.id.tv_detail)).getText().toString());
		assertEquals("张三", ((TextView) step.findViewById(R.id.tv_name)).getText().toString());
	}
}
