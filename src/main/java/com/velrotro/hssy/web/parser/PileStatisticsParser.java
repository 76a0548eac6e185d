/*
 * Reads the JSON text from a web response, converts it with Gson into a PileStatistics object and
 * stores that object back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.velrotro.hssy.bean.PileStatistics;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

public class PileStatisticsParser implements WebResponseParser<PileStatistics> {

    @Override
    public void parse(WebResponse<PileStatistics> webResponse) {
        String json = webResponse.getResult();
        // Malformed JSON throws here, so resultObj is left as it was.
        PileStatistics value = GsonUtil.createSecurityGson().fromJson(json, PileStatistics.class);
        webResponse.setResultObj(value);
    }

}
