// Stand-in for the iFlytek MSC speech SDK SpeechError: why a recognition gave no text.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** Nothing was heard. */
    public static final int ERROR_NO_SPEECH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
