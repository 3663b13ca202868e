package hr.zenrevia.sf.symposium.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import hr.zenrevia.sf.App;
import hr.zenrevia.sf.symposium.AppData;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J12: at start the archive is fetched from the archive server (here a local one serving
 * stubs/data/archive), cached, and revalidated with HEAD on the next start; AppData's conventions
 * come from it. The served archive lists 2023, which the bundled one does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArchiveRefreshTest.LocalArchiveApp.class)
public class ArchiveRefreshTest {

    private static final String ARCHIVE_PATH = "/gold/sferakon.json";
    private static final String SERVED_ONLY = "2023";

    private static MockWebServer server;

    /**
     * The app, started with the archive address pointing at a server on 127.0.0.1.
     */
    public static class LocalArchiveApp extends App {
        @Override
        public void onCreate() {
            server = new MockWebServer();
            server.setDispatcher(new ArchiveFiles(
                new File(System.getProperty("stubs.data", "stubs/data"), "archive")));
            try {
                server.start(InetAddress.getByName("127.0.0.1"), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            SymposiumArchive.archiveServer = server.url("/").toString();
            // A fresh start: earlier tests in this sandbox may have initialised AppData.
            AppData.instance = null;
            super.onCreate();
        }
    }

    /**
     * Serves the files of a folder with Date and Last-Modified, and answers HEAD with the headers
     * only.
     */
    static class ArchiveFiles extends Dispatcher {
        private final File root;

        ArchiveFiles(File root) {
            this.root = root;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            File file = new File(root, path);
            if (path.contains("..") || !file.isFile()) return new MockResponse().setResponseCode(404);
            MockResponse response = new MockResponse()
                .setHeader("Content-Type", "application/json")
                .setHeader("Date", httpDate(System.currentTimeMillis()))
                .setHeader("Last-Modified", httpDate(file.lastModified()));
            if ("HEAD".equals(request.getMethod())) {
                return response.setHeader("Content-Length", file.length());
            }
            try {
                return response.setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }

        private static String httpDate(long millis) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.format(new Date(millis));
        }
    }

    @After
    public void tearDown() throws IOException {
        SymposiumArchive.archiveServer = "https://convention-data.example/";
        server.shutdown();
    }

    private static void awaitFinishedInit() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!AppData.instance.finishedInit) {
            if (System.currentTimeMillis() > end) fail("start-up did not finish");
            Thread.sleep(50);
        }
    }

    @Test
    public void startFetchesTheServedArchiveAndTheNextStartRevalidatesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // First start (App.onCreate): the archive is downloaded and replaces the bundled one.
        RecordedRequest get = server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull("start-up did not ask the archive server", get);
        assertEquals("GET", get.getMethod());
        assertEquals(ARCHIVE_PATH, get.getPath());
        awaitFinishedInit();
        assertNull(SymposiumArchive.loadResourceSnapshot(SymposiumArchive.archiveRoot)
            .findSummary(SERVED_ONLY));
        assertNotNull(AppData.conventions.findSummary(SERVED_ONLY));
        assertEquals(4, AppData.conventions.archive.size());
        assertEquals("2027", AppData.activeConvention.id);
        assertEquals("2027", AppData.convention().root);
        File cached = new File(context.getExternalCacheDir(), "gold/sferakon.json");
        assertTrue("the archive is not cached", cached.isFile());

        // Second start: the cached archive is used and revalidated with HEAD; being unchanged, it
        // is not downloaded again.
        AppData.instance = null;
        AppData.init(context, null);
        awaitFinishedInit();
        assertNotNull(AppData.conventions.findSummary(SERVED_ONLY));
        RecordedRequest head = server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull("the next start did not revalidate the archive", head);
        assertEquals("HEAD", head.getMethod());
        assertEquals(ARCHIVE_PATH, head.getPath());
        assertNull("an unchanged archive was downloaded again", server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals(2, server.getRequestCount());
    }
}
