/*
 * Splits the raw string on semicolons and keeps the text between resultStatus={ and that part's
 * last closing brace. Null or empty input leaves resultStatus null.
 */
package com.belvitia.bean;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, of the form resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String prefix = "resultStatus={";
        for (String part : rawResult.split(";")) {
            int end = part.lastIndexOf('}');
            // For the part resultStatus={9000}, end is 18 and the prefix length is 14, which gives
            // 9000. A part with no closing brace has end -1 and is skipped, and a later matching
            // part overwrites an earlier one.
            if (part.startsWith(prefix) && end >= prefix.length()) {
                resultStatus = part.substring(prefix.length(), end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
