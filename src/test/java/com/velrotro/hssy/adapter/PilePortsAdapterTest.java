package com.velrotro.hssy.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrotro.hssy.adapter.listener.OnItemClickListener;
import com.velrotro.hssy.bean.PilePort;
import com.velrotro.hssychargingpole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A first-commit adapter on EasyAdapter: rows are made once, bound for their position, and report it. */
@RunWith(RobolectricTestRunner.class)
public class PilePortsAdapterTest {

    private static PilePort port(int sequence, String code, int status) {
        PilePort port = new PilePort();
        port.setPortSequence(sequence);
        port.setPileCode(code);
        port.setPortStatus(status);
        return port;
    }

    @Test
    public void bindsItsRowsAndReportsTheClickedPosition() {
        Context context = RuntimeEnvironment.getApplication();
        PilePortsAdapter adapter = new PilePortsAdapter(context,
                new ArrayList<PilePort>(Arrays.asList(port(1, "P001", 2), port(2, "P002", 3))));
        final List<Integer> clicked = new ArrayList<Integer>();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked.add(position);
            }
        });
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(1, null, parent);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_sequence)).getText().toString());
        assertEquals("P002", ((TextView) row.findViewById(R.id.tv_operate_code)).getText().toString());
        Button charge = (Button) row.findViewById(R.id.btn_charge);
        assertFalse(charge.isEnabled());
        assertEquals(context.getString(R.string.charging), charge.getText().toString());

        // The recycled row is bound again for position 0, and its button now reports 0.
        assertSame(row, adapter.getView(0, row, parent));
        assertEquals("P001", ((TextView) row.findViewById(R.id.tv_operate_code)).getText().toString());
        assertTrue(charge.isEnabled());
        assertEquals(context.getString(R.string.start_charge), charge.getText().toString());
        charge.performClick();
        assertEquals(Arrays.asList(0), clicked);

        adapter.clear();
        assertEquals(0, adapter.getCount());
    }
}
