/*
 * Checks the info screen opened from the menu in a 720 by 1000 dp window. Its HTML text renders to
 * plain text, four cards are listed, the first card spans both columns, and tapping a card's image
 * starts a view intent for its url. A second test opens the same screen in a 300 dp window and
 * checks that all cards are still listed.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.zenrevia.sf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J4: the menu's "info" opens the info page: its HTML text, the snippet cards in two columns with
 * the header snippet across both, and a snippet's image opens its url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1000dp")
public class InfoTest {

    @Test
    public void infoShowsTextAndCardsAndImageOpensUrl() throws Exception {
        Activity info = Sections.openMenuItem("info");
        TextView text = info.findViewById(R.id.text);
        // trim() leaves out leading and trailing whitespace of the rendered text before comparing.
        assertEquals("SFeraKon is a weekend of science fiction, fantasy and horror: talks, "
            + "workshops, films and a book fair.", text.getText().toString().trim());

        RecyclerView list = info.findViewById(R.id.cards_view);
        assertEquals(4, list.getAdapter().getItemCount());
        View venue = list.getChildAt(0);
        View tickets = list.getChildAt(1);
        assertEquals("Venue", ((TextView) venue.findViewById(R.id.spark_title)).getText().toString());
        assertEquals("Tickets", ((TextView) tickets.findViewById(R.id.spark_title)).getText().toString());
        // A full-width header is about twice a column's width; the factor 1.8 leaves room for
        // spacing between cards.
        assertTrue("the header card is not full width", venue.getWidth() > 1.8 * tickets.getWidth());

        // The image click starts ACTION_VIEW on the snippet's url rather than an in-app screen.
        tickets.findViewById(R.id.spark_image).performClick();
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/tickets", web.getDataString());
    }

    @Test
    @Config(qualifiers = "w300dp-h600dp")
    public void infoOpensInAWindowNarrowerThanOneColumn() throws Exception {
        // At 300 dp the window is narrower than one column, and the screen must still build all
        // four cards.
        RecyclerView list = Sections.openMenuItem("info").findViewById(R.id.cards_view);
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
