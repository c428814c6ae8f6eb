/*
 * Splits a semicolon-separated result string into its resultStatus and result values. Any other
 * keys, such as memo, are ignored, and both fields stay null for empty or null input.
 */
package com.zx.longmaoapp.util;

import android.text.TextUtils;

/**
 * 支付宝返回结果：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Keeps everything between the opening '{' and the last '}' of the part, so "result={ok}"
		// gives "ok".
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
