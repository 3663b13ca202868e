/*
 * Drives the convention archive end to end under Robolectric. First, tapping Welcome reaches the
 * menu. The menu's archive row then opens the archive list, and a row there yields an intent that
 * restarts Welcome on a past convention. Each hop reads the next started activity from the
 * previous screen's shadow and builds that activity with it, so the steps only work in this order.
 * AppData.convention() is the shared state checked after each load: the test waits for status 2
 * and then reads the header title.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.zenrevia.sf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import hr.zenrevia.sf.Run;

/** J9: switching to a past convention from the archive, and back with the old one's "archive" row. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    /** Taps the row titled title in the list of a menu or archive screen; returns the intent it started. */
    private static Intent tapRow(Activity a, String title) {
        RecyclerView list = a.findViewById(R.id.cards_view);
        // Waits until the list has laid out a row before holders are looked up.
        Run.until(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition only finds rows that are laid out, so each position
            // is scrolled to and the looper run first, which binds rows that were off screen.
            list.scrollToPosition(i);
            Run.until(() -> true);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (title.equals(((TextView) h.itemView.findViewById(R.id.spark_title)).getText().toString())) {
                h.itemView.performClick();
                // The click starts an activity instead of showing it, so the intent is read back
                // from the shadow for the caller to build.
                return shadowOf(a).getNextStartedActivity();
            }
        }
        // Running off the end of the adapter fails the test, naming the missing title.
        throw new AssertionError("no row " + title);
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume, so the returned screen is
        // already shown.
        return Robolectric.buildActivity(c, intent).setup();
    }

    @Test
    public void aPastConventionIsListedOpenedAndLeftAgain() {
        ActivityController<SymposiumWelcomeActivity> welcome = open(SymposiumWelcomeActivity.class, null);
        Run.until(() -> AppData.convention().status == 2);
        // Start and end points are the same, so this touch is a tap, which opens the menu.
        Run.touch(welcome.get(), 160, 200, 160, 200);
        SymposiumMenuActivity menu = open(SymposiumMenuActivity.class,
            shadowOf(welcome.get()).getNextStartedActivity()).get();
        SymposiumArchiveActivity archive = open(SymposiumArchiveActivity.class, tapRow(menu, "Archive")).get();
        // The archive lists exactly two conventions.
        assertEquals(2, ((RecyclerView) archive.findViewById(R.id.cards_view)).getAdapter().getItemCount());

        Intent restart = tapRow(archive, "SFeraKon 2025");
        assertEquals(SymposiumWelcomeActivity.class.getName(), restart.getComponent().getClassName());
        // Opening Welcome with the archive's intent switches AppData.convention() to the past
        // convention once it reaches status 2.
        ActivityController<SymposiumWelcomeActivity> oldWelcome = open(SymposiumWelcomeActivity.class, restart);
        SymposiumWelcomeActivity old = oldWelcome.get();
        Run.until(() -> AppData.convention().status == 2);
        assertEquals("SFeraKon 2025", AppData.convention().header.title);

        Run.touch(old, 160, 200, 160, 200);
        SymposiumMenuActivity oldMenu = open(SymposiumMenuActivity.class, shadowOf(old).getNextStartedActivity()).get();
        // Welcome is stopped before the archive row is tapped so that it can be restarted
        // afterwards, as when the user returns to it.
        oldWelcome.pause().stop();
        tapRow(oldMenu, "Archive");
        // On the past convention's menu, the archive row finishes the menu instead of only
        // starting a screen.
        assertTrue(oldMenu.isFinishing());
        // Returning to Welcome brings the current convention back, and its title is checked once
        // status is 2 again.
        oldWelcome.restart().resume();
        Run.until(() -> AppData.convention().status == 2);
        assertEquals("SFeraKon 2027", AppData.convention().header.title);
    }
}
