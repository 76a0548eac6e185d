/*
 * Checks that OrderKeyUtil.modityKey changes only order keys (type 3). For an order key it shifts
 * start and end back one day and marks the key expired. It also keeps the key's first four
 * characters and replaces the rest with the two shifted times in seconds, as byte-reversed hex. An
 * owner key (type 1) comes back with its value, start time and flag unchanged.
 */
package com.velrotro.hssy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velrotro.hssy.db.pojo.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderKeyUtilTest {

    @Test
    public void orderKeyIsBackDatedByOneDayWithReversedSecondsHex() {
        long start = 1500000000000L;
        long end = start + 2 * 3600 * 1000L;
        Key order = key(3, "ABCD" + "0011223344556677", start, end);

        OrderKeyUtil.modityKey(order);

        // (start - 1 day) / 1000 = 0x5966dd80, (end - 1 day) / 1000 = 0x5966f9a0, each byte-reversed.
        assertEquals("ABCD" + "80dd6659" + "a0f96659", order.getKey());
        // Both times move back by 86,400,000 ms, one day, matching the seconds encoded in the key.
        assertEquals(Long.valueOf(start - 86400000L), order.getStartTime());
        assertEquals(Long.valueOf(end - 86400000L), order.getEndTime());
        assertTrue(order.getHasExpiredOrderkey());

        // The same value as a type 1 key shows that the change depends on the key type alone.
        Key owner = key(1, "ABCD0011223344556677", start, end);
        OrderKeyUtil.modityKey(owner);
        assertEquals("ABCD0011223344556677", owner.getKey());
        assertEquals(Long.valueOf(start), owner.getStartTime());
        assertFalse(owner.getHasExpiredOrderkey());
    }

    private static Key key(int type, String value, long start, long end) {
        Key k = new Key();
        k.setKeyType(type);
        k.setKey(value);
        k.setStartTime(start);
        k.setEndTime(end);
        return k;
    }
}
