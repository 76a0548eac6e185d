/*
 * lockerCode2Mac drops the code's two-letter prefix, and formatMac puts a colon after every two
 * hex digits.
 */
package com.velrotro.hssy.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LockerCodeToMacUtilTest {
    @Test
    public void lockerCodeDropsItsPrefixAndBecomesAColonMac() {
        assertEquals("A1:B2:C3:D4:E5:F6", LockerCodeToMacUtil.lockerCode2Mac("HSA1B2C3D4E5F6"));
        assertEquals("A1:B2:C3:D4:E5:F6", LockerCodeToMacUtil.formatMac("A1B2C3D4E5F6"));
    }
}
