/*
 * Copies three known keys from a raw string map into fields that have only getters. Other keys are
 * ignored, and a missing key leaves its field null.
 */
package com.telvorix.lbt.bean;

import java.util.Map;

/**
 * 支付宝支付结果 (payV2 返回的 Map: resultStatus, result, memo)
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map gives an object whose three getters all return null, instead of throwing.
		if (rawResult == null) {
			return;
		}
		// Each key is matched by exact, case-sensitive equality, so "ResultStatus" would not fill
		// resultStatus.
		for (String key : rawResult.keySet()) {
			if ("resultStatus".equals(key)) {
				resultStatus = rawResult.get(key);
			} else if ("result".equals(key)) {
				result = rawResult.get(key);
			} else if ("memo".equals(key)) {
				memo = rawResult.get(key);
			}
		}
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
