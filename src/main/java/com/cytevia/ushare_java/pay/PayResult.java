/*
 * Copies the resultStatus, result and memo entries of an Alipay result map into strings for
 * UPayUtil and other callers.
 */
package com.cytevia.ushare_java.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付的结果：resultStatus 为 9000 支付成功、8000 处理中、6001 用户取消，其余为失败
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields empty.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            // Null values become empty strings and keys other than the three are ignored, so the
            // getters never return null.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = value;
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = value;
            } else if (TextUtils.equals(entry.getKey(), "memo")) {
                memo = value;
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

    @Override
    public String toString() {
        // Example: {resultStatus=9000, memo=ok} prints resultStatus={9000};memo={ok};result={}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
