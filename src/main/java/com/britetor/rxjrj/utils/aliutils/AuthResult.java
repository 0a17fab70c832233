/*
 * Parses the map the Alipay auth call returns. The constructor copies resultStatus and splits the
 * result string on '&' into key=value pairs, keeping only result_code and auth_code. Each field
 * stays null when the map, the result string or the matching key is missing. For example,
 * result_code="200"&auth_code="ab" with removeBrackets true gives resultCode 200 and authCode ab.
 */
package com.britetor.rxjrj.utils.aliutils;

import java.util.Map;

/**
 * An Alipay auth result: resultStatus and result; result is "key=value&key=value" holding
 * result_code ("200" = granted) and auth_code.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the quotes around each value of result
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Pairs without '=' are skipped; a value is split at the first '=', so it may itself
        // contain '='. When a key repeats, the last value wins.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The length check stops a lone quote, which both starts and ends with '"', from
            // reaching substring(1, 0), which would throw.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
