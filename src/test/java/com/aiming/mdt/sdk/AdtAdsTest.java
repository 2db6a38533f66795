/*
 * Robolectric tests of AdtAds.init against a local HTTP server. The init helper starts the call
 * and drives the main looper until the callback answers. The tests point AdtAds.serverUrl either
 * at a live server or at a port with no server. The static url is saved per instance and put back
 * after each test, since both tests change it.
 */
package com.aiming.mdt.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.pelderix.ads.ConfigKeys;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AdtAdsTest {
    /**
     * Serves one placement, 101, of type 4. Its own slot has count 1, and a network entry holding
     * unit id unit-a has count 2. The sdk label is read back as the host for ConfigKeys.sdk.
     */
    private static final String CONFIG = "{\"labels\":{\"sdk\":\"http://127.0.0.1:1/\"},\"timeout\":5,\"itemsById\":{"
            + "\"101\":{\"type\":4,\"mplacements\":{\"0\":{\"count\":1},\"1\":{\"value\":\"unit-a\",\"count\":2}}}}}";

    private final String serverUrl = AdtAds.serverUrl;

    @After
    public void restoreServerUrl() {
        AdtAds.serverUrl = serverUrl;
    }

    /** Runs init and returns what its callback answered: "ok" or the error. */
    private static String init(String appKey) throws Exception {
        // A one-element array so the anonymous callback can write the answer.
        final String[] answer = new String[1];
        AdtAds.init(RuntimeEnvironment.getApplication(), appKey, new Callback() {
            @Override
            public void onSuccess() {
                answer[0] = "ok";
            }

            @Override
            public void onError(String error) {
                answer[0] = error;
            }
        });
        // Up to 250 rounds of 20 ms, about 5 s in all. Each round idles the main looper so
        // callbacks posted to it can run. A null return means no answer came in time.
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void initHoldsTheServedConfig() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back to build serverUrl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] query = new String[1];
        server.createContext("/init", exchange -> {
            // Written on the server's thread and checked only after the server has stopped.
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = CONFIG.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AdtAds.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            assertEquals("ok", init("key-1"));
        } finally {
            server.stop(0);
        }
        // init sends the app key as the query parameter k.
        assertEquals("k=key-1", query[0]);
        assertTrue(AdtAds.isInitialized());
        assertEquals("key-1", AdtAds.getAppKey(null));
        assertEquals(4, AdConfigHelper.getPById("101").getType());
        // A network's unit id leads to the placement that holds it.
        assertEquals("101", AdConfigHelper.getPById("unit-a").getIdStr());
        assertEquals("http://127.0.0.1:1/", AdConfigHelper.getHost(null, ConfigKeys.sdk));
    }

    @Test
    public void initWithoutAServerAnswersAnError() throws Exception {
        // Nothing answers on this port in the test, so init ends in onError with an "init failed"
        // message.
        AdtAds.serverUrl = "http://127.0.0.1:9/";
        assertTrue(init("key-2").startsWith("init failed"));
    }
}
