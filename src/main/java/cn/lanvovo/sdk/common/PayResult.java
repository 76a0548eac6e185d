/*
 * Splits a raw payment result string into its status, memo and result values. A null input, or a
 * key that never appears, leaves that value null. toString writes the three values back in the
 * same key={value} form.
 */
package cn.lanvovo.sdk.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果: the SDK answers "resultStatus={9000};memo={...};result={...}" (in any order); each value is
 * what stands between the braces.
 */
public class PayResult {
	/**
	 * The lookahead lets a value end only at a closing brace that is followed by the next known
	 * key or by the end of the string, so braces inside a value stay in it. DOTALL lets a value
	 * span lines.
	 */
	private static final Pattern PART = Pattern.compile(
			"(resultStatus|result|memo)=\\{(.*?)\\}(?=;(?:resultStatus|result|memo)=\\{|;?$)", Pattern.DOTALL);
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PART.matcher(rawResult);
		// A key that appears twice keeps its last value.
		while (m.find()) {
			String key = m.group(1);
			if (key.equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (key.equals("result")) {
				result = m.group(2);
			} else {
				memo = m.group(2);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
