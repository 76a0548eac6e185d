/*
 * Checks that getUseStateAsStringID gives the string for each known use state and the unknown text
 * for any other.
 */
package com.velrotro.car2share.bean;

import static org.junit.Assert.assertEquals;

import com.velrotro.hssychargingpole.R;

import org.junit.Test;

public class UseCarRecordTest {

    @Test
    public void useStateMapsToItsTextAndAnythingElseToUnknown() {
        UseCarRecord record = new UseCarRecord();
        record.setUseState(UseCarRecord.STATE_UESING);
        assertEquals(R.string.car_using, record.getUseStateAsStringID());
        record.setUseState(UseCarRecord.STATE_COMPELETED);
        assertEquals(R.string.compeleted_used, record.getUseStateAsStringID());
        // 0 stands for a value that is neither of the two states, taking the fallback branch.
        record.setUseState(0);
        assertEquals(R.string.unknown, record.getUseStateAsStringID());
    }
}
