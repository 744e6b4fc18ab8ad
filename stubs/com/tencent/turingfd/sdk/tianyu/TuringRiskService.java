// Stand-in for the Tencent Turing risk SDK, which no registry serves: the risk check, which the real SDK asks a
// server for. Here it needs a successful init and an active network, and computes the token on the device.
package com.tencent.turingfd.sdk.tianyu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TuringRiskService {
    /** Error 3: init has not succeeded; error 4: no active network connection. */
    public static RiskDetectResp reqRiskDetectV2(Context context) {
        int channel = TuringSDK.sChannel;
        if (channel == 0) {
            return new RiskDetectResp(3, null);
        }
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return new RiskDetectResp(4, null);
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + context.getPackageName() + "/" + channel;
        return new RiskDetectResp(0, UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
