/*
 * Wraps one billing response code with its message. Success means the code equals IabHelper's OK
 * constant, and every other code, positive or negative, counts as failure.
 */
package com.lp.lpsdk.googleHelper;

/**
 * 一次计费操作的结果：响应码 + 说明。0 为成功，正数是 Play 商店的响应码，负数是 IabHelper 自己的错误码。
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Formats as the message followed by the code in parentheses, for logs.
        return "IabResult: " + message + " (response " + response + ")";
    }
}
