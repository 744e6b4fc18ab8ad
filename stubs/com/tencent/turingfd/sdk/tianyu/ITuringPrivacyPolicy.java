// Stand-in for the Tencent Turing risk SDK, which no registry serves: the app's answer to the privacy policy.
package com.tencent.turingfd.sdk.tianyu;

public interface ITuringPrivacyPolicy {
    boolean userAgreement();
}
