/*
 * Checks that newer remote convention data replaces the bundled copy, both on screen and on disk.
 * The first test loads the bundled copy directly, then opens the news screen and waits for an
 * article that only the remote data holds. The second starts Welcome, which downloads a snapshot
 * and an image into the files directory. It then simulates a new process by clearing and
 * reinitialising AppData, and checks that the snapshot is loaded without being downloaded again.
 * Finally, with the system property stubs.data set to offline, an already fetched file is still
 * returned from the cache.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;

import hr.talravo.xspark.provider.DataResolver;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import hr.zenrevia.sf.Run;

/** J10 and J11: the database and storage stand-ins hold newer 2027 data than the bundled copy (news n4). */
@RunWith(RobolectricTestRunner.class)
public class LiveDataTest {

    /**
     * Searches the view tree depth first for a TextView with exactly this text, so the test needs
     * no knowledge of the row layout.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aStaleSectionIsReadAgainAndTheScreenShowsTheNewerContent() {
        Context ctx = RuntimeEnvironment.getApplication();
        Run.until(() -> AppData.instance.finishedInit);
        AppSettings.instance.language = "en";
        // What Welcome does with no snapshot yet: the bundled copy is loaded.
        assertFalse(SymposiumLoader.instance.loadConvention("2027", "en"));
        // The bundled news section lacks n4, so its later appearance can only come from the newer
        // data.
        assertFalse(AppData.convention().articles.get("news").articles.containsKey("n4"));

        SymposiumNewsActivity news = Robolectric.buildActivity(SymposiumNewsActivity.class,
            new Intent(ctx, SymposiumNewsActivity.class).putExtra("id", "news").putExtra("title", "News")).setup().get();
        View list = news.findViewById(R.id.cards_view);
        // Waits until the newer article's title is on screen; by then the model must also hold n4.
        Run.until(() -> shows(list, "Programme update"));
        assertTrue(AppData.convention().articles.get("news").articles.containsKey("n4"));
    }

    @Test
    public void theFirstStartDownloadsTheSnapshotAndTheNextStartLoadsIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings.instance.language = "en";
        Robolectric.buildActivity(SymposiumWelcomeActivity.class).setup();
        // The test waits for both the convention load and the image download before checking the
        // snapshot file.
        File snapshot = new File(ctx.getFilesDir(), "storage/2027/en_firebase.json");
        File image = new File(ctx.getFilesDir(), "storage/news/2027/programme-update.png");
        Run.until(() -> AppData.convention().status == 2 && image.isFile());
        assertTrue(snapshot.isFile());

        // An old timestamp marks the file, so that a second download would show up as a changed
        // modification time.
        snapshot.setLastModified(1000000);
        // Dropping the singleton and calling init again makes the next Welcome start behave like a
        // fresh process.
        AppData.instance = null;
        AppData.init(ctx, null);
        Robolectric.buildActivity(SymposiumWelcomeActivity.class).setup();
        // Status is already 2 right after setup, with no wait, and n4 is present, so the saved
        // snapshot was read during start-up.
        assertEquals(2, AppData.convention().status);
        assertTrue(AppData.convention().articles.get("news").articles.containsKey("n4"));
        // Lets pending tasks run once so any download queued by start-up has finished before the
        // timestamp is compared.
        Run.until(() -> true);
        assertEquals("the next start downloaded the snapshot again", 1000000, snapshot.lastModified());

        // Offline (no storage), a file already fetched is still served from the cache.
        File[] served = new File[1];
        // The callback stores the file it receives in a one-element array, because a lambda can
        // only capture effectively final locals.
        DataResolver.FileCallback callback = (key, file) -> served[0] = file;
        System.setProperty("stubs.data", "offline");
        // The property is cleared in finally, so later tests do not run offline even if the lookup
        // throws.
        try {
            AppData.instance.dataResolvers.getFile("gs://convention-app.example/news/2027/programme-update.png", "", "", new WeakReference<>(callback));
            Run.idle(100);
        } finally {
            System.clearProperty("stubs.data");
        }
        // The file served offline is the image downloaded earlier.
        assertEquals(image, served[0]);
    }
}
