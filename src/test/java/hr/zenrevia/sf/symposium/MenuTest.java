/*
 * Walks every row of the menu reached from Welcome and checks which screen or link each row
 * starts, then checks the settings action in the options menu. Rows are scrolled into view and
 * clicked one at a time. Each started intent is compared by its component class name, or by its
 * data string when it names no component.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import hr.zenrevia.sf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import hr.zenrevia.sf.Run;

/** J3: the menu the welcome screen opens, one row per visible menu item of the bundled 2027 header. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void eachRowOpensItsSectionAndTheActionOpensSettings() {
        SymposiumWelcomeActivity w = Robolectric.buildActivity(SymposiumWelcomeActivity.class).setup().get();
        Run.until(() -> AppData.convention().status == 2);
        Run.touch(w, 160, 200, 160, 200);
        SymposiumMenuActivity m = Robolectric.buildActivity(SymposiumMenuActivity.class,
            shadowOf(w).getNextStartedActivity()).setup().get();
        RecyclerView list = m.findViewById(R.id.cards_view);
        Run.until(() -> list.getChildCount() > 0);

        String p = "hr.zenrevia.sf.symposium.Symposium";
        // Expected targets in row order: two rows both open the persons screen, one is a store
        // link compared by its data string, and the last opens a screen outside this package.
        String[] opens = {p + "AboutActivity", p + "NewsActivity", p + "AgendaActivity", p + "PersonsActivity",
            p + "PersonsActivity", p + "MapActivity", "hr.zenrevia.sf.CountdownActivity",
            "hr.zenrevia.sf.AppSettingsActivity", "market://details?id=org.example.tickets",
            p + "ArchiveActivity", "hr.talravo.epixeditions.PagesSwitcherActivity"};
        // The row count must equal the number of targets, so an added or hidden menu item fails
        // here first.
        assertEquals(opens.length, list.getAdapter().getItemCount());
        for (int i = 0; i < opens.length; i++) {
            // Scrolling and idling binds row i, so its holder can be found even when the row
            // starts below the visible area.
            list.scrollToPosition(i);
            Run.until(() -> true);
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(m).getNextStartedActivity();
            // An intent without a component, such as the store link, is compared by its data
            // string instead.
            assertEquals(opens[i], next.getComponent() != null
                ? next.getComponent().getClassName() : next.getDataString());
        }

        // The options menu's settings action starts the same settings screen as its menu row.
        shadowOf(m).clickMenuItem(R.id.action_settings);
        assertEquals("hr.zenrevia.sf.AppSettingsActivity",
            shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
