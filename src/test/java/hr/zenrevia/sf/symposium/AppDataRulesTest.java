package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import hr.zenrevia.sf.LocalApp;
import hr.zenrevia.sf.symposium.data.SymposiumNews;
import hr.zenrevia.sf.symposium.data.SymposiumSection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import hr.zenrevia.sf.Run;

/** The rules the convention screens rest on: which convention is active, and when a section is stale. */
@RunWith(RobolectricTestRunner.class)
public class AppDataRulesTest {

    @Test
    public void aRefreshedArchiveKeepsTheChosenConvention() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Run.until(() -> AppData.instance.finishedInit);

        // The next start finds an older cached archive: it is used at once, and the served one
        // (held back here until the user has switched to 2025) is downloaded and read after it.
        Files.write(new File(ctx.getExternalCacheDir(), "gold/sferakon.json").toPath(),
            Files.readAllBytes(Paths.get("src/main/res/raw/sferakon.json")));
        CountDownLatch hold = new CountDownLatch(1);
        Dispatcher files = LocalApp.server.getDispatcher();
        LocalApp.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if ("GET".equals(request.getMethod())) hold.await();
                return files.dispatch(request);
            }
        });
        AppData.instance = null;
        AppData.init(ctx, null);
        assertTrue(AppData.instance.finishedInit);
        assertEquals(3, AppData.conventions.archive.size());
        SymposiumArchiveActivity.switchConventions(ctx, "2025", "SFeraKon 2025");
        hold.countDown();
        // OkHttp names its thread after the call's address until the call's callback has returned.
        Run.until(() -> AppData.conventions.archive.size() == 4 && Thread.getAllStackTraces().keySet()
            .stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        assertEquals("2025", AppData.activeConvention.id);
        assertEquals("2025", AppData.convention().root);
    }

    @Test
    public void aSectionIsStaleWhenNeverReadOrReadOverFifteenMinutesAgo() {
        SymposiumSection news = new SymposiumNews();
        assertTrue(news.needsUpdate());
        news.updated();
        assertFalse(news.needsUpdate());
        news.lastUpdated = new Date(System.currentTimeMillis() - 14 * 60 * 1000);
        assertFalse(news.needsUpdate());
        news.lastUpdated = new Date(System.currentTimeMillis() - 16 * 60 * 1000);
        assertTrue(news.needsUpdate());
    }
}
