/*
 * Reads the JSON text from a web response, converts it with Gson into a Wesmart object and stores
 * that object back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.velrotro.hssy.bean.Wesmart;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

public class WesmartParser implements WebResponseParser<Wesmart> {

    @Override
    public void parse(WebResponse<Wesmart> webResponse) {
        String json = webResponse.getResult();
        // Malformed JSON throws here, so resultObj is left as it was.
        Wesmart wesmart = GsonUtil.createSecurityGson().fromJson(json, Wesmart.class);
        webResponse.setResultObj(wesmart);
    }

}
