/*
 * Tests TSec.getDeviceToken under Robolectric through a helper that calls it, waits up to 10 s for
 * the callback's JSON and notes which thread the callback ran on. Success must come from another
 * thread and carry a token. An init failure comes at once on the calling thread, and a missing
 * network fails the risk check.
 */
package com.example.tf_t_sec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TSecTest {
    /**
     * Written in the callback and read after poll returns; the queue hand-off makes the write
     * visible to the test thread.
     */
    private Thread callbackThread;

    private JSONObject getDeviceToken(int channel) throws InterruptedException {
        TSec tSec = new TSec();
        tSec.mUniSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        LinkedBlockingQueue<Object> result = new LinkedBlockingQueue<>();
        tSec.getDeviceToken(channel, data -> {
            callbackThread = Thread.currentThread();
            result.add(data);
        });
        // Null when nothing arrives within 10 s, and the test then fails on that null instead of
        // hanging.
        return (JSONObject) result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void tokenComesFromTheWorkerThread() throws InterruptedException {
        JSONObject data = getDeviceToken(7);
        assertEquals("1", data.getString("code"));
        assertEquals("success", data.getString("msg"));
        assertFalse(data.getString("deviceToken").isEmpty());
        assertNotEquals(Thread.currentThread(), callbackThread);
    }

    @Test
    public void failures() throws InterruptedException {
        // init fails at once: no deviceToken key
        JSONObject data = getDeviceToken(0);
        // The answer came on the calling thread, during getDeviceToken; the stub's init returns 2
        // for any channel that is not positive.
        assertSame(Thread.currentThread(), callbackThread);
        assertEquals("2", data.getString("code"));
        assertEquals("errCode2", data.getString("msg"));
        assertFalse(data.containsKey("deviceToken"));

        // the risk check fails without a network
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        data = getDeviceToken(7);
        assertEquals("2", data.getString("code"));
        // msg holds the error code as a number here, so it must equal the Integer 4, not the
        // string "4".
        assertEquals(4, data.get("msg"));
        // The deviceToken key is present but empty here, unlike the init failure above, where it
        // is absent.
        assertEquals("", data.getString("deviceToken"));
    }
}
