/*
 * Reads the JSON array text from a web response, converts it with Gson into a list of Punctuation
 * objects and stores that list back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.google.gson.reflect.TypeToken;
import com.velrotro.hssy.bean.Punctuation;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

import java.util.ArrayList;
import java.util.List;

public class PunctuationArrayParser implements WebResponseParser<List<Punctuation>> {

	@Override
	public void parse(WebResponse<List<Punctuation>> webResponse) {
		String json = webResponse.getResult();
		// The anonymous TypeToken subclass keeps the element type past erasure, so Gson builds
		// Punctuation elements rather than generic maps; null or empty text gives a null list.
		List<Punctuation> punctuation_info = GsonUtil.createSecurityGson().fromJson(json,
				new TypeToken<ArrayList<Punctuation>>() {
		        }.getType());
		webResponse.setResultObj(punctuation_info);

	}

}
