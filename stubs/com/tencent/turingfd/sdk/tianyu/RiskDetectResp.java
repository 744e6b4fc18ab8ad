// Stand-in for the Tencent Turing risk SDK, which no registry serves: the answer to a risk check.
package com.tencent.turingfd.sdk.tianyu;

public class RiskDetectResp {
    private final int mErrorCode;
    private final String mDeviceToken;

    RiskDetectResp(int errorCode, String deviceToken) {
        mErrorCode = errorCode;
        mDeviceToken = deviceToken;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }
}
