package hr.zenrevia.sf.symposium.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import hr.zenrevia.sf.LocalApp;
import hr.zenrevia.sf.Run;
import hr.zenrevia.sf.symposium.AppData;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J12: at start the archive is fetched from the archive server (here a local one serving
 * stubs/data/archive), cached, and revalidated with HEAD on the next start; AppData's conventions
 * come from it. The served archive lists 2023, which the bundled one does not. The server is
 * LocalApp's.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveRefreshTest {

    private static final String ARCHIVE_PATH = "/gold/sferakon.json";
    private static final String SERVED_ONLY = "2023";

    @Test
    public void startFetchesTheServedArchiveAndTheNextStartRevalidatesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // First start (App.onCreate): the archive is downloaded and replaces the bundled one.
        RecordedRequest get = LocalApp.server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull("start-up did not ask the archive server", get);
        assertEquals("GET", get.getMethod());
        assertEquals(ARCHIVE_PATH, get.getPath());
        Run.until(() -> AppData.instance.finishedInit);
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
        Run.until(() -> AppData.instance.finishedInit);
        assertNotNull(AppData.conventions.findSummary(SERVED_ONLY));
        RecordedRequest head = LocalApp.server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull("the next start did not revalidate the archive", head);
        assertEquals("HEAD", head.getMethod());
        assertEquals(ARCHIVE_PATH, head.getPath());
        assertNull("an unchanged archive was downloaded again", LocalApp.server.takeRequest(1, TimeUnit.SECONDS));
        assertEquals(2, LocalApp.server.getRequestCount());
    }
}
