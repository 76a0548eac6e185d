package com.velrotro.car2share.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.velrotro.hssychargingpole.R;

import org.junit.Test;

public class CarOrderTest {

    private static int stringOf(int status) {
        return new Gson().fromJson("{\"status\":" + status + "}", CarOrder.class).getStatusAsStringID();
    }

    @Test
    public void statusMapsToItsTextAndAnythingElseToUnknown() {
        assertEquals(R.string.wait_take_key, stringOf(0));
        assertEquals(R.string.car_using, stringOf(1));
        assertEquals(R.string.car_returned, stringOf(2));
        assertEquals(R.string.compeleted_used, stringOf(3));
        assertEquals(R.string.car_order_canceled, stringOf(4));
        assertEquals(R.string.car_order_expired, stringOf(5));
        assertEquals(R.string.unknown, stringOf(6));
    }
}
