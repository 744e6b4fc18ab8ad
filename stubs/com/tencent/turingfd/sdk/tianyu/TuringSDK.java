// Stand-in for the Tencent Turing risk SDK, which no registry serves: its set-up.
package com.tencent.turingfd.sdk.tianyu;

import android.content.Context;

public class TuringSDK {
    /** The channel of the last successful init, 0 while none has succeeded. */
    static int sChannel;

    private final Builder mConf;

    private TuringSDK(Builder conf) {
        mConf = conf;
    }

    public static Builder createConf(Context context, ITuringPrivacyPolicy policy) {
        return new Builder(policy);
    }

    /** 0 on success; 1 when the user has not agreed to the privacy policy; 2 for a channel that is not a positive id. */
    public int init() {
        int code = !mConf.mPolicy.userAgreement() ? 1 : mConf.mChannel <= 0 ? 2 : 0;
        sChannel = code == 0 ? mConf.mChannel : 0;
        return code;
    }

    public static class Builder {
        private final ITuringPrivacyPolicy mPolicy;
        private int mChannel;

        private Builder(ITuringPrivacyPolicy policy) {
            mPolicy = policy;
        }

        public Builder channel(int channel) {
            mChannel = channel;
            return this;
        }

        public TuringSDK build() {
            return new TuringSDK(this);
        }
    }
}
