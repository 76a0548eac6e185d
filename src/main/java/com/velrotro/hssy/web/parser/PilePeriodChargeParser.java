/*
 * Reads the JSON text from a web response, converts it with Gson into a PilePeriodCharge object
 * and stores that object back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.velrotro.hssy.bean.PilePeriodCharge;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

public class PilePeriodChargeParser implements WebResponseParser<PilePeriodCharge> {

    @Override
    public void parse(WebResponse<PilePeriodCharge> webResponse) {
        String json = webResponse.getResult();
        // Null or empty text gives a null value, and malformed JSON throws from fromJson before
        // setResultObj runs.
        PilePeriodCharge value = GsonUtil.createSecurityGson().fromJson(json, PilePeriodCharge.class);
        webResponse.setResultObj(value);
    }

}
