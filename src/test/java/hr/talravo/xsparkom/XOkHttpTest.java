package hr.talravo.xsparkom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Requests to a local server: the callback comes while the main thread is blocked waiting for it,
 * as start-up waits for the archive, so it must come on OkHttp's thread and not through the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XOkHttpTest {

    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient();
    private final CountDownLatch done = new CountDownLatch(1);

    private volatile String body;
    private volatile IOException failure;
    private volatile Thread callbackThread;

    private final Callback callback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                body = response.body().string();
            } finally {
                XOkHttp.safeCloseResponse(response);
            }
            callbackThread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            failure = e;
            callbackThread = Thread.currentThread();
            done.countDown();
        }
    };

    @Before
    public void startServer() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** Blocks the main thread as start-up does; fails if the callback never comes. */
    private void awaitOnMainThread() throws InterruptedException {
        assertTrue(Looper.getMainLooper().isCurrentThread());
        assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), callbackThread);
    }

    @Test
    public void deliversTheResponseOffTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("archive"));
        XOkHttp.executeRequest(client, new Request.Builder().url(server.url("/archive.json")).build(), true, callback);

        awaitOnMainThread();
        assertEquals("archive", body);
        assertEquals("/archive.json", server.takeRequest().getPath());
    }

    @Test
    public void deliversAFailureOffTheMainThread() throws Exception {
        String url = server.url("/archive.json").toString();
        server.shutdown();
        XOkHttp.executeRequest(client, new Request.Builder().url(url).build(), true, callback);

        awaitOnMainThread();
        assertNotNull(failure);
    }
}
