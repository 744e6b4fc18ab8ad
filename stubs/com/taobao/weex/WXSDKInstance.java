// Stand-in for the Weex host runtime, which no registry serves: one page of the host, with its context.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The runtime hands a component's event to script here; this stand-in has no script, so a host overrides it. */
    public void fireEvent(String type, Map<String, Object> data) {
    }
}
