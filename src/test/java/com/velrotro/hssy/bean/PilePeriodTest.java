/*
 * Parses one sample reply of the pile's price periods with Gson and checks that setCurrentPeriod
 * marks the period named in currentTable. The JSON holds two priced periods, the first with two
 * time ranges and the second with one, each range given in minutes from midnight.
 */
package com.velrotro.hssy.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

public class PilePeriodTest {

    /** getPilePeriod's result as the server sends it. */
    private static final String JSON = "{"
            + "\"timePackage\":{\"name\":\"峰谷\",\"periods\":["
            + "{\"name\":\"峰\",\"unitPrice\":1.2,\"unitService\":0.6,"
            + "\"periods\":[{\"startMin\":480,\"endMin\":720},{\"startMin\":1080,\"endMin\":1320}]},"
            + "{\"name\":\"谷\",\"unitPrice\":0.4,\"unitService\":0.3,"
            + "\"periods\":[{\"startMin\":0,\"endMin\":480}]}]},"
            + "\"currentTable\":{\"name\":\"谷\"}}";

    @Test
    public void parsedPeriodsGetMarkedByTheCurrentTable() {
        PilePeriod pilePeriod = new Gson().fromJson(JSON, PilePeriod.class);
        // Gson only fills the fields; the current flag the asserts read is set by this call, and
        // only the second period shares the name 谷 with currentTable.
        pilePeriod.setCurrentPeriod();

        List<PeriodCharge> charges = pilePeriod.getTimePackage().getPeriods();
        assertEquals("峰", charges.get(0).getName());
        // formatTime turns minutes into clock text: 480 is 8×60 and shows as 08:00, 720 is 12×60
        // and shows as 12:00.
        assertEquals("08:00-12:00", charges.get(0).getPeriods().get(0).formatTime());
        assertEquals(2, charges.get(0).getPeriods().size());
        assertFalse(charges.get(0).isCurrentPriod());
        assertTrue(charges.get(1).isCurrentPriod());
    }
}
