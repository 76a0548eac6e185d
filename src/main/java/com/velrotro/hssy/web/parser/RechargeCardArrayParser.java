/*
 * Reads the JSON array text from a web response, converts it with Gson into a list of RechargeCard
 * objects and stores that list back on the same response.
 */
package com.velrotro.hssy.web.parser;

import com.google.gson.reflect.TypeToken;
import com.velrotro.hssy.bean.RechargeCard;
import com.velrotro.hssy.util.GsonUtil;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseParser;

import java.util.ArrayList;
import java.util.List;

public class RechargeCardArrayParser implements WebResponseParser<List<RechargeCard>> {

	@Override
	public void parse(WebResponse<List<RechargeCard>> webResponse) {
		
		String json = webResponse.getResult();
		// The anonymous TypeToken subclass keeps the element type past erasure, so Gson builds
		// RechargeCard elements rather than generic maps; null or empty text gives a null list.
		List<RechargeCard> cards = GsonUtil.createSecurityGson().fromJson(json,
				new TypeToken<ArrayList<RechargeCard>>() {
		        }.getType());
		webResponse.setResultObj(cards);
	}

}
