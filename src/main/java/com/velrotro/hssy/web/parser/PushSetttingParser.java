/*
 * Reads the JSON text from a web response, converts it with Gson into a PushSettting object and
 * stores that object back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.velrotro.hssy.bean.PushSettting;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

public class PushSetttingParser implements WebResponseParser<PushSettting> {

    @Override
    public void parse(WebResponse<PushSettting> webResponse) {
        String json = webResponse.getResult();
        // Null or empty JSON text yields null here, which is stored as the result.
        PushSettting value = GsonUtil.createSecurityGson().fromJson(json, PushSettting.class);
        webResponse.setResultObj(value);
    }

}
