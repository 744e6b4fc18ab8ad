/*
 * Plays the host's part under Robolectric. With the channel property it asks TSec for a device
 * token and prints the answer, and with filePath it plays that movie in an SVGAView and prints
 * each statechange event. Its Host page keeps fired events in a list instead of passing them to
 * script. trace condenses those events into a string, and runUntil pumps the main looper until
 * that string matches; SVGAViewTest reuses both.
 */
package com.raltaria.svga;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.example.tf_t_sec.TSec;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part on the Robolectric application. Run it by name:
 * mvn -q test -Dtest=HostExample -Dchannel=7 -DfilePath=src/test/assets/sample.svga -DloopCount=2
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** The host's page: it hands each component event to script, here a list. */
    public static class Host extends WXSDKInstance {
        public final List<Map<String, Object>> events = new ArrayList<>();

        public Host() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void fireEvent(String type, Map<String, Object> data) {
            // Only the data map is kept, not the type; trace expects each map to hold a JSONObject
            // detail with a type.
            events.add(data);
        }

        /** The events' types, onStep with its frame, as "onStep0 onStep1 onFinished". */
        public String trace() {
            StringBuilder trace = new StringBuilder();
            for (Map<String, Object> event : events) {
                JSONObject detail = (JSONObject) event.get("detail");
                // Events without a frame add nothing after their type; a map lacking a JSONObject
                // detail throws here and stops the trace.
                trace.append(' ').append(detail.getString("type")).append(detail.getOrDefault("frame", ""));
            }
            return trace.toString().trim();
        }

        /** Runs the main looper, and gives worker threads time, until the trace matches or 10 s have passed. */
        public void runUntil(String regex) throws InterruptedException {
            // matches needs the whole trace to match, so patterns start with .* to test its end;
            // after 1000 passes of 10 ms it returns without error, leaving the check to the
            // caller.
            for (int i = 0; i < 1000 && !trace().matches(regex); i++) {
                // Real time for worker threads, such as the parser's, to finish and post before
                // the virtual clock moves.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
    }

    @Test
    public void start() throws InterruptedException {
        // Each part runs only when its property is set, so with neither property the test passes
        // doing nothing.
        if (System.getProperty("channel") != null) {
            TSec tSec = new TSec();
            tSec.mUniSDKInstance = new Host();
            LinkedBlockingQueue<Object> result = new LinkedBlockingQueue<>();
            tSec.getDeviceToken(Integer.parseInt(System.getProperty("channel")), result::add);
            System.out.println("getDeviceToken: " + result.poll(10, TimeUnit.SECONDS));
        }
        if (System.getProperty("filePath") != null) {
            Host host = new Host();
            SVGAView view = new SVGAView(host, null, new BasicComponentData());
            // createView must come first: it builds the host view, which getHostView gives as null
            // until then.
            view.createView();
            view.addEvent("statechange");
            JSONObject param = new JSONObject();
            param.put("filePath", System.getProperty("filePath"));
            if (System.getProperty("loopCount") != null) {
                param.put("loopCount", Integer.parseInt(System.getProperty("loopCount")));
            }
            view.playAnimation(param);
            host.runUntil(".*(onFinished|onError)");
            host.events.forEach(event -> System.out.println("statechange: " + event));
        }
    }
}
