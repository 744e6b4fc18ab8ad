/*
 * Exposes a uni-app JS method that initializes the Turing SDK for a caller-given channel and
 * returns a device token through the JS callback. Initialization runs on the calling thread. Only
 * when it returns 0 does a new thread request the token, so the callback then comes from that
 * thread; otherwise the callback is invoked at once. Every result carries a string code, "1" for
 * success and "2" for any failure, plus msg.
 */
package com.example.tf_t_sec;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.turingfd.sdk.tianyu.ITuringPrivacyPolicy;
import com.tencent.turingfd.sdk.tianyu.RiskDetectResp;
import com.tencent.turingfd.sdk.tianyu.TuringRiskService;
import com.tencent.turingfd.sdk.tianyu.TuringSDK;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class TSec extends UniModule {

    @UniJSMethod(uiThread = true)
    public void getDeviceToken(int channel, UniJSCallback uniJSCallback) {
        int initRet = TuringSDK.createConf(mUniSDKInstance.getContext().getApplicationContext(), new ITuringPrivacyPolicy() {
            @Override
            public boolean userAgreement() {
                return true;
            }
        }).channel(channel)
                .build()
                .init();
        Log.d("channel2", initRet+"");
        JSONObject data = new JSONObject();
        if (initRet == 0) {
            // The request runs on its own thread because this method itself runs on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RiskDetectResp resp = TuringRiskService.reqRiskDetectV2(mUniSDKInstance.getContext().getApplicationContext());
                    if (resp.getErrorCode() == 0) {
                        data.put("code","1");
                        data.put("msg","success");
                        data.put("deviceToken",resp.getDeviceToken());
                        uniJSCallback.invoke(data);
                    } else {
                        data.put("code","2");
                        // Here msg is the raw numeric error code, unlike the "errCode"-prefixed
                        // text of the init failure below.
                        data.put("msg",resp.getErrorCode());
                        data.put("deviceToken","");
                        uniJSCallback.invoke(data);
                    }
                }
            }).start();
        } else {
            data.put("code","2");
            data.put("msg","errCode" + initRet);
            uniJSCallback.invoke(data);
        }
    }




}
