/*
 * Exercises the ad SDK's DownloadCache, DownloadManager, HttpHelper and RequestRecord against
 * single-use local servers from answerOnce. Every callback, whether a download result, a batch
 * result or a post result, is appended to the heard list, so each test checks both which answers
 * came and that each came only once. answerOnce returns the port before its thread has accepted a
 * connection; the socket is already bound and listening by then, so a client can connect at once.
 * A latch lets a test hold one reply back, which fixes the order in which downloads finish.
 */
package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aiming.mdt.sdk.util.FileUtil;
import com.braranor.games.activity.MainActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ad SDK's downloads and requests: each caller hears once, and what fails leaves nothing behind. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsAndRequestsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because callbacks may arrive on download or request threads while the test
     * thread reads the list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final DownloadCache.DownloadCallback download = new DownloadCache.DownloadCallback() {
        public void onComplete(File file) { heard.add("complete"); }
        public void onError(String err) { heard.add(err); }
    };

    /** A server on this machine that reads one request and answers it with response, once release (if any) opens. */
    private static int answerOnce(final String response, final CountDownLatch release) throws Exception {
        // Port 0 takes any free port, and a backlog of 1 is enough because only one connection is
        // ever accepted.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                int length = 0;
                for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                    // The header name is matched in any case, and 15 is the length of
                    // "content-length:", so the rest of the line is the body size; for example
                    // "Content-Length: 2" gives 2.
                    if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                }
                // Skips the request body so that the reply comes after the whole request has been
                // read; skip counts characters, which equals bytes for an ASCII body.
                in.skip(length);
                // A held reply waits at most 10 s, so the server thread ends even if the test
                // never releases it.
                if (release != null) release.await(10, TimeUnit.SECONDS);
                // The response is written raw, headers included, and the try-with-resources then
                // closes the socket, which ends the body.
                socket.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }).start();
        return server.getLocalPort();
    }

    @Test
    public void aDownloadThatCannotStartAnswersEveryRequest() throws Exception {
        // A missing folder has no free space; the second request must not wait on the first's entry.
        File missing = new File(app.getCacheDir(), "missing");
        URL url = new URL("http://127.0.0.1:9/never.png");
        // Both enqueues fail on the space check before any connection is tried, and each call must
        // answer its own callback.
        DownloadCache.getInstance().enqueue(url, missing, "never", download);
        DownloadCache.getInstance().enqueue(url, missing, "never", download);
        // Checked with no wait, so both errors are reported before the second enqueue returns.
        assertEquals("[no more free space to cache file, no more free space to cache file]", heard.toString());
    }

    @Test
    public void aShortDownloadFailsAndIsNotKept() throws Exception {
        // The headers promise 100 bytes but only 3 follow before the socket closes, so the
        // download ends short.
        int port = answerOnce("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nabc", null);
        DownloadCache.getInstance().enqueue(new URL("http://127.0.0.1:" + port + "/short.png"), app.getCacheDir(), "short", download);
        assertEquals("[download file write error]", heard.toString());
        // The partial file named short must be removed, not left in the cache folder.
        assertFalse(new File(app.getCacheDir(), "short").exists());
    }

    @Test
    public void aResetBatchWaitsForTheDownloadsStartedBeforeIt() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // The slow server holds its reply until the latch is released; the fast server answers at
        // once.
        URL slow = new URL("http://127.0.0.1:" + answerOnce("HTTP/1.1 200 OK\r\nContent-Length: 1\r\n\r\na", release) + "/slow.css");
        URL fast = new URL("http://127.0.0.1:" + answerOnce("HTTP/1.1 200 OK\r\nContent-Length: 1\r\n\r\nb", null) + "/fast.css");
        DownloadManager manager = DownloadManager.getInstance();
        // Each reset starts a new batch: the first holds only the slow url, the second only the
        // fast url, and only the second has a callback.
        manager.reset();
        manager.addUrls(Collections.singleton(slow));
        manager.startTask(app, "first");
        manager.reset();
        manager.addUrls(Collections.singleton(fast));
        manager.setCallback(urls -> heard.add(urls.toString()));
        manager.startTask(app, "second");
        // The fast file is already cached, yet the second batch's callback must not fire while the
        // first batch's slow download is still open; the 300 ms sleep gives an early callback time
        // to show up.
        assertTrue(MainActivityTest.waitFor(() -> FileUtil.getCachePath(app, fast.toString()).length() > 0));
        Thread.sleep(300);
        assertEquals("[]", heard.toString());
        // Releasing the slow reply lets the first batch finish; only then does the second batch
        // report, exactly once and with its own url only.
        release.countDown();
        assertTrue(MainActivityTest.waitFor(() -> heard.size() == 1));
        assertEquals("[[" + fast + "]]", heard.toString());
    }

    @Test
    public void aFailedPostIsHeardAsAFailure() throws Exception {
        // A 404 reply with an empty body; the failure data carries the status reason under
        // resp.content.
        int port = answerOnce("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n", null);
        HttpHelper.sendPost("http://127.0.0.1:" + port + "/at/impr", 0, "{}", new HttpHelper.ResultCallback() {
            public void onSuccess(JSONObject data) { heard.add("success"); }
            public void onFailure(JSONObject data) { heard.add(data.optJSONObject("resp").optString("content")); }
        }, null, null);
        // Checked with no wait, so the failure is delivered before sendPost returns.
        assertEquals("[Not Found]", heard.toString());
    }

    @Test
    public void aRecordWithoutContentPrintsItAsNull() {
        // A fresh record prints its unset content as the quoted string "null" in its JSON form.
        assertTrue(new RequestRecord().toString().contains("\"content\":\"null\""));
    }
}
