/*
 * Reads the JSON text from a web response, converts it with Gson into a PilePeriod object and
 * stores that object back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.velrotro.hssy.bean.PilePeriod;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

public class PilePeriodParser implements WebResponseParser<PilePeriod> {

    @Override
    public void parse(WebResponse<PilePeriod> webResponse) {
        String json = webResponse.getResult();
        // Null or empty JSON text yields null here, which is stored as the result.
        PilePeriod value = GsonUtil.createSecurityGson().fromJson(json, PilePeriod.class);
        webResponse.setResultObj(value);
    }

}
