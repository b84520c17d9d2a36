/*
 * Splits a raw payment result string on ";" and takes the text inside the braces for each of the
 * three known keys. Call parseResult() before the getters; until then they return null, and they
 * still return null for a key that is absent or malformed.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：原始串形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private final String rawResult;
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus must be tested before result, because "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			} else if (part.startsWith("memo")) {
				memo = getValue(part, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// A part is accepted only when it has the form key={...}. For example, "memo={ok}" loses
		// its prefix "memo={" and its last "}", which gives "ok". Any other shape yields null.
		if (!content.startsWith(prefix) || !content.endsWith("}")) {
			return null;
		}
		return content.substring(prefix.length(), content.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
