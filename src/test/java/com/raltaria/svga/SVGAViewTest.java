/*
 * Tests SVGAView against the SVGA player stubs, recording its statechange events through
 * HostExample.Host and comparing the trace string. Each test builds a view as a host does. It then
 * advances the paused main looper with idle or runUntil, so frames come only as virtual time
 * passes. The sample movie yields five steps per pass.
 */
package com.raltaria.svga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.ui.action.BasicComponentData;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class SVGAViewTest {
    private static final String SAMPLE = "src/test/assets/sample.svga";
    /**
     * Steps 0 to 4 are the sample's five frames; each further pass adds onRepeat and then these
     * again.
     */
    private static final String ONE_LOOP = "onStep0 onStep1 onStep2 onStep3 onStep4";

    /**
     * JUnit makes a new Host per test, but every play within a test fires into it, so events pile
     * up until cleared.
     */
    private final HostExample.Host host = new HostExample.Host();

    @Before
    public void framesOnlyAsTheClockAdvances() {
        // A paused Choreographer gives animator frames only when the main looper's clock moves, so
        // idle and runUntil decide how many frames pass.
        ShadowChoreographer.setPaused(true);
    }

    private SVGAView play(String param) {
        SVGAView view = new SVGAView(host, null, new BasicComponentData());
        view.createView();
        view.addEvent("statechange");
        view.playAnimation(JSONObject.parseObject(param));
        return view;
    }

    private void idle(int millis) {
        // Moves virtual time only, without sleeping, so unlike runUntil it gives worker threads no
        // real time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsFromFilePathAssetNameAndUrl() throws Exception {
        // An empty filePath must fire nothing: the trace below starts with the next play's
        // onStep0.
        play("{filePath:''}");
        play("{filePath:'" + SAMPLE + "', loopCount:2}");
        host.runUntil(".*onFinished");
        assertEquals(ONE_LOOP + " onRepeat " + ONE_LOOP + " onFinished", host.trace());
        JSONObject step = (JSONObject) host.events.get(1).get("detail");
        // events.get(1) is onStep1, and (1 + 1) / 5 frames gives 0.4.
        assertEquals(0.4, step.getDoubleValue("percentage"), 1e-9);

        host.events.clear();
        // Played by asset name with no loopCount, and a single pass is expected.
        play("{filePath:'sample.svga'}");
        host.runUntil(".*onFinished");
        assertEquals(ONE_LOOP + " onFinished", host.trace());

        // Port 0 takes a free port, read back through getAddress; a backlog of 0 takes the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] movie = Files.readAllBytes(Paths.get(SAMPLE));
        // Only this path serves the movie; missing.svga matches no context, so the server answers
        // 404.
        server.createContext("/sample.svga", exchange -> {
            exchange.sendResponseHeaders(200, movie.length);
            exchange.getResponseBody().write(movie);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            host.events.clear();
            play("{filePath:'" + url + "/sample.svga'}");
            host.runUntil(".*onFinished");
            assertEquals(ONE_LOOP + " onFinished", host.trace());

            host.events.clear();
            play("{filePath:'" + url + "/missing.svga'}");
            // No leading .*, so onError must be the only event.
            host.runUntil("onError");
            assertEquals("onError", host.trace());
        } finally {
            // Stopped at once even when an assertion fails, so the server does not outlive the
            // test.
            server.stop(0);
        }

        host.events.clear();
        play("{filePath:'src/test/missing.svga'}");
        host.runUntil("onError");
        assertEquals("onError", host.trace());
    }

    @Test
    public void noEventAfterRemoveEvent() throws Exception {
        SVGAView view = play("{filePath:'" + SAMPLE + "', loopCount:100}");
        host.runUntil(".*onStep2");
        // The animation keeps playing through the idle second, so any event fired after removal
        // would show in the trace.
        view.removeEvent("statechange");
        idle(1000);
        assertEquals("onStep0 onStep1 onStep2", host.trace());
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        SVGAView view = play("{filePath:'" + SAMPLE + "', loopCount:100}");
        host.runUntil(".*onStep2");
        view.pauseAnimation();
        idle(1000);
        assertEquals("onStep0 onStep1 onStep2 onPause", host.trace());
        view.resumeAnimation();
        // Resuming starts over from frame 0: onPause is followed by onStep0, not onStep3.
        host.runUntil(".*onPause onStep0 onStep1");
        view.cancelAnimation();
        // Cancelling fires no further event, not even onFinished, and by default leaves no
        // drawable.
        idle(1000);
        assertEquals("onStep0 onStep1 onStep2 onPause onStep0 onStep1", host.trace());
        assertNull(view.getHostView().getDrawable());

        view = play("{filePath:'" + SAMPLE + "', loopCount:100, clearsAfterStop:false}");
        // The trace still ends in the first view's onStep1, so this waits for the new view's first
        // step, by which its drawable is set.
        host.runUntil(".*onStep1 onStep0");
        view.cancelAnimation();
        assertTrue(view.getHostView().getDrawable() instanceof SVGADrawable);
    }

    @Test
    public void replaceListRules() throws Exception {
        SVGAView view = play("{filePath:'" + SAMPLE + "', loopCount:100, replaceList:[{key:'k', replaceString:'K'}]}");
        host.runUntil(".*onStep0");
        assertEquals("K", ((SVGADrawable) view.getHostView().getDrawable()).dynamicItem.dynamicText.get("k"));

        SVGADynamicEntity entity = view.replaceResourceList(JSONArray.parseArray("["
                + "{key:'url', replaceUrl:'http://127.0.0.1/a.png', replaceImage:'image.png', replaceString:'A'},"
                + "{key:'image', replaceImage:'image.png', replaceString:'B'},"
                + "{key:'missing', replaceImage:'missing.png', replaceString:'C'},"
                + "{key:'white', replaceString:'D'},"
                + "{key:'red', replaceString:'E', color:'#FF0000', fontSize:12},"
                + "{key:'unknown color', replaceString:'F', color:'reddish'},"
                + "{replaceString:'no key'}, 'not an object']"));
        // An entry with a URL keeps only the URL, one with a loadable image keeps the Bitmap, and
        // the missing.png entry is dropped entirely, text included.
        assertEquals(Set.of("url", "image"), entity.dynamicImage.keySet());
        assertEquals("http://127.0.0.1/a.png", entity.dynamicImage.get("url"));
        assertTrue(entity.dynamicImage.get("image") instanceof Bitmap);
        // Texts come only from keyed entries with neither URL nor image; the keyless entry and the
        // bare string are skipped.
        assertEquals(Set.of("white", "red", "unknown color"), entity.dynamicText.keySet());
        assertEquals(Color.WHITE, entity.dynamicTextPaint.get("white").getColor());
        // A color that does not parse falls back to white instead of dropping the entry.
        assertEquals(Color.WHITE, entity.dynamicTextPaint.get("unknown color").getColor());
        // 28 is the text size when fontSize is absent.
        assertEquals(28f, entity.dynamicTextPaint.get("white").getTextSize(), 0);
        assertEquals(Color.RED, entity.dynamicTextPaint.get("red").getColor());
        assertEquals(12f, entity.dynamicTextPaint.get("red").getTextSize(), 0);
        assertNull(view.replaceResourceList(new JSONArray()));
    }

    @Test
    public void contentModelScaleTypes() {
        // Fill maps to CENTER_CROP, Center to CENTER_INSIDE and any other name to FIT_CENTER, set
        // even with no filePath.
        assertSame(ImageView.ScaleType.CENTER_CROP, play("{contentModel:'Fill'}").getHostView().getScaleType());
        assertSame(ImageView.ScaleType.CENTER_INSIDE, play("{contentModel:'Center'}").getHostView().getScaleType());
        assertSame(ImageView.ScaleType.FIT_CENTER, play("{contentModel:'Other'}").getHostView().getScaleType());
    }
}
