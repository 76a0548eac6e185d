/*
 * Reads the JSON text from a web response, converts it with Gson into a UserLevel object and
 * stores that object back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.velrotro.hssy.bean.UserLevel;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

public class UserLevelParser implements WebResponseParser<UserLevel> {

    @Override
    public void parse(WebResponse<UserLevel> webResponse) {
        String json = webResponse.getResult();
        // Null or empty JSON text yields null here, which is stored as the result.
        UserLevel value = GsonUtil.createSecurityGson().fromJson(json, UserLevel.class);
        webResponse.setResultObj(value);
    }

}
