/*
 * Reads the three fields of the result map of an Alipay payment, so a caller can branch on the
 * status string, and formats all three for logging.
 */
package com.common.alipay;

import java.util.Map;

/**
 * The map PayTask.payV2 returns: resultStatus (9000 paid, 8000 being confirmed, others not paid),
 * result and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // With a null map every field stays null, and toString then prints "null" inside the
        // braces.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
