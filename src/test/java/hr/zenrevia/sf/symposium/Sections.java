package hr.zenrevia.sf.symposium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.symposium.data.Symposium;
import hr.zenrevia.sf.symposium.data.SymposiumLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import hr.zenrevia.sf.Run;

/**
 * The path to a section screen as the app takes it: start-up finishes, the convention is loaded as
 * Welcome loads it, and the menu item of the bundled data opens its screen through
 * SymposiumMenuActivity.openMenuActivity.
 */
final class Sections {

    private Sections() {
    }

    /** Waits for start-up and loads the active convention, as Welcome does. */
    static void loadConvention() {
        Run.until(() -> AppData.instance.finishedInit);
        SymposiumLoader.instance.loadConvention(AppData.instance.convention.root, AppSettings.instance.language);
    }

    static Activity openMenuItem(String id) throws InterruptedException {
        loadConvention();
        Symposium.MenuItem item = AppData.convention().header.findMenu(id);
        Application app = RuntimeEnvironment.getApplication();
        SymposiumMenuActivity.openMenuActivity(app, item.id, item.section, item.title);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the activity an intent names, lets its data load and the cards be built. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            Run.idle(2000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a running screen a new intent the way the system does: it stops, gets it, comes back. */
    static void newIntent(ActivityController<?> screen, Intent intent) {
        screen.pause().stop().newIntent(intent);
        screen.restart().resume();
        Run.idle(2000);
    }
}
