/*
 * Checks the launcher screen. Once the convention is loaded it shows a background and a logo, and
 * a tap or a sideways swipe opens the menu. The second test swipes up to show the language bar and
 * picks the other flag. It then checks that the convention reloads in that language, that the
 * choice is saved to settings, and that a new menu shows its first row in that language.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import hr.zenrevia.sf.Run;

/** J1 and J2: the launcher screen as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Builds Welcome and waits until the convention is loaded and the logo drawable is set, so
     * every caller starts from a fully drawn screen.
     */
    private static SymposiumWelcomeActivity start() {
        SymposiumWelcomeActivity a = Robolectric.buildActivity(SymposiumWelcomeActivity.class).setup().get();
        Run.until(() -> AppData.convention().status == 2
            && ((ImageView) a.findViewById(R.id.logo)).getDrawable() != null);
        return a;
    }

    @Test
    public void backgroundAndLogoShowAndTapOrSideSwipeOpensTheMenu() {
        SymposiumWelcomeActivity a = start();
        assertNotNull(((ImageView) a.findViewById(R.id.bg)).getDrawable());

        // Start and end points are equal, so this is a tap.
        Run.touch(a, 160, 200, 160, 200);
        assertEquals(SymposiumMenuActivity.class.getName(),
            shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A leftward drag of 150 px with 5 px of vertical drift still counts as a side swipe and
        // opens the menu.
        Run.touch(a, 250, 200, 100, 205);
        assertEquals(SymposiumMenuActivity.class.getName(),
            shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipeUpAndTheOtherFlagReloadTheConventionInThatLanguage() {
        AppSettings.instance.language = "en";
        SymposiumWelcomeActivity a = start();

        // An upward drag of 150 px reveals the language bar.
        Run.touch(a, 160, 400, 165, 250);
        LinearLayout bar = a.findViewById(R.id.lg_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        for (int i = 0; i < bar.getChildCount(); i++)
            if ("hr".equals(((hr.talravo.xspark.XToggleImageView) bar.getChildAt(i)).data))
                bar.getChildAt(i).performClick();
        Run.until(() -> "hr".equals(AppData.convention().lg) && AppData.convention().status == 2);

        // The language is overwritten in memory and loadApp reads the saved settings back, so
        // getting hr here shows the flag choice was persisted.
        AppSettings.instance.language = "en";
        AppSettings.instance.loadApp();
        assertEquals("hr", AppSettings.instance.language);

        // A menu built now reads the reloaded convention, so its first row is in the chosen
        // language.
        SymposiumMenuActivity menu = Robolectric.buildActivity(SymposiumMenuActivity.class).setup().get();
        RecyclerView list = menu.findViewById(R.id.cards_view);
        Run.until(() -> list.getChildCount() > 0);
        assertEquals("O konvenciji", ((TextView) list.getChildAt(0).findViewById(R.id.spark_title)).getText().toString());
    }
}
