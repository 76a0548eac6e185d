package com.velrotro.hssy.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class PeriodChargeTest {

    @Test
    public void priceIsEnergyPricePlusServiceFee() {
        PeriodCharge charge = new Gson().fromJson(
                "{\"name\":\"峰\",\"unitPrice\":1.2,\"unitService\":0.6}", PeriodCharge.class);
        assertEquals(1.8f, charge.calculatePrice(), 1e-6f);
    }
}
