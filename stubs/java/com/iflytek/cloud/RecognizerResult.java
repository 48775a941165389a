// Plain stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud service that cannot be
// had here.
package com.iflytek.cloud;

/** One piece of recognized text, as the JSON string of the result. */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
