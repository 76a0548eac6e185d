/*
 * Drives RefreshListView through the calls the list screens make, counting how often the refresh
 * and load listeners fire. The same two counters are checked across the whole sequence, so the
 * order of calls matters.
 */
package com.velrotro.hssy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.velrotro.hssychargingpole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The refresh / load-more states the list screens branch on (isRefreshing picks header or footer). */
@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    @Test
    public void refreshAndPageLoadFollowTheScreensCalls() {
        Context context = RuntimeEnvironment.getApplication();
        RefreshListView list = new RefreshListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // One-element arrays let the anonymous listeners, which can only capture effectively final
        // locals, change a count.
        final int[] refreshes = {0};
        final int[] loads = {0};
        list.setOnRefreshListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                refreshes[0]++;
            }
        });
        list.setOnLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loads[0]++;
            }
        });

        // A programmatic pull: the listener runs once and the list counts as refreshing.
        list.onDropDown();
        // A second pull while the list is still refreshing must not call the listener again, so
        // the count stays 1.
        list.onDropDown();
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        // Reporting a failed refresh is what clears the refreshing state.
        list.showRefreshFail();
        assertFalse(list.isRefreshing());

        // The footer asks for one page at a time, and none after showNoMore.
        Button footer = (Button) list.findViewById(R.id.drop_down_list_footer_button);
        list.prepareLoad();
        // prepareLoad comes first; the footer click is then the single load request.
        footer.performClick();
        // Reaching the bottom while that load is pending adds no second request.
        list.onBottom();
        assertEquals(1, loads[0]);
        assertFalse(list.isRefreshing());
        list.completeLoad();
        list.showNoMore();
        // After completeLoad and showNoMore, reaching the bottom again requests nothing, and the
        // footer shows the no-more text.
        list.onBottom();
        assertEquals(1, loads[0]);
        assertEquals(context.getString(R.string.drop_down_list_footer_no_more_text), footer.getText().toString());
        // The list carries exactly one header view.
        assertEquals(1, list.getHeaderViewsCount());
    }
}
