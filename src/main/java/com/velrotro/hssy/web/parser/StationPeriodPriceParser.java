/*
 * Reads the JSON text from a web response, converts it with Gson into a StationPeriodPrice object
 * and stores that object back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.velrotro.hssy.bean.StationPeriodPrice;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

public class StationPeriodPriceParser implements WebResponseParser<StationPeriodPrice> {

    @Override
    public void parse(WebResponse<StationPeriodPrice> webResponse) {
        String json = webResponse.getResult();
        // Malformed JSON throws here, so resultObj is left as it was.
        StationPeriodPrice value = GsonUtil.createSecurityGson().fromJson(json, StationPeriodPrice.class);
        webResponse.setResultObj(value);
    }

}
