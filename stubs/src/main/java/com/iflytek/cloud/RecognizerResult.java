// Stand-in for the iFlytek MSC speech SDK RecognizerResult: one chunk of recognised text (JSON).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
