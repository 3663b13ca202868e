/*
 * Exercises the guests screen reached from the menu. It lists the guests of one type, expands a
 * guest card, and follows that guest's agenda button to an agenda screen whose speaker row opens
 * the guests screen again. Screens are opened through Sections, which loads the convention first
 * and idles each started activity. Each next screen is built from the intent the previous one
 * started. The second test keeps one guests screen alive and hands it successive intents, checking
 * that the list follows whichever extra the latest intent carries.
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

import hr.talravo.xspark.XExpanderButton;
import hr.zenrevia.sf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J6: the menu's "artist" item lists the guests of that type; a guest expands to its text; its
 * "agenda" button opens the agenda of that guest, whose speaker row lists the item's guests.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestsTest {

    /**
     * Joins the titles of the rows currently laid out, each followed by a semicolon, so two rows
     * titled A and B give "A;B;". Rows not laid out are not counted.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.spark_title)).getText()).append(';');
        return names.toString();
    }

    @Test
    public void guestsByTypeExpandAndOpenTheirAgendaAndBySpeakerList() throws Exception {
        Activity artists = Sections.openMenuItem("artist");
        RecyclerView list = artists.findViewById(R.id.cards_view);
        // Only the two guests of the artist type are listed, in this order.
        assertEquals("Iva Babić;Luka Novak;", names(list));

        View iva = list.getChildAt(0);
        XExpanderButton expander = iva.findViewById(R.id.expander_title);
        // Clicking the title panel, not the expander itself, toggles the card; the expander state,
        // the details visibility and the text are then checked together.
        iva.findViewById(R.id.panel_title).performClick();
        assertTrue(expander.getExpanded());
        assertEquals(View.VISIBLE, iva.findViewById(R.id.details).getVisibility());
        assertTrue(((TextView) iva.findViewById(R.id.spark_text)).getText().length() > 0);

        // Her agenda: the items she speaks at, without the place filter.
        iva.findViewById(R.id.agenda_opener).performClick();
        // The agenda opens filtered to this guest, so the place filter root is gone and five items
        // remain.
        Activity agenda = Sections.start(shadowOf(artists).getNextStartedActivity());
        assertEquals(View.GONE, agenda.findViewById(R.id.loc_root).getVisibility());
        RecyclerView items = agenda.findViewById(R.id.cards_view);
        assertEquals(5, items.getAdapter().getItemCount());

        // Its speaker row opens the guests of that item by their ids.
        View opening = items.getChildAt(1);
        assertEquals("Miniature painting workshop",
            ((TextView) opening.findViewById(R.id.spark_title)).getText().toString());
        // The header of the third row is its speaker row; clicking it starts the guests screen
        // with that item's guest ids.
        items.getChildAt(2).findViewById(R.id.header).performClick();
        Intent speakers = shadowOf(agenda).getNextStartedActivity();
        RecyclerView guests = Sections.start(speakers).findViewById(R.id.cards_view);
        // The speaker list gives the same two names as the artist list.
        assertEquals("Iva Babić;Luka Novak;", names(guests));
    }

    @Test
    public void aNewIntentShowsOnlyTheGuestsItNames() {
        Sections.loadConvention();
        // A base intent without extras; each case copies it, so an extra from an earlier case
        // never carries over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymposiumPersonsActivity.class);
        ActivityController<SymposiumPersonsActivity> guests =
            Robolectric.buildActivity(SymposiumPersonsActivity.class, new Intent(intent).putExtra("id", "artist")).setup();
        RecyclerView list = guests.get().findViewById(R.id.cards_view);
        String speakers = SymposiumAgendaActivity.SPEAKERS_EXTRA;
        // Each case holds an extra name, its value and the expected titles. The cases are a
        // comma-separated speaker list, a single speaker id, and finally the type again, to show
        // that the full list comes back.
        String[][] cases = {{speakers, "p1,p2", "Ana Kovač;Marko Horvat;"}, {speakers, "p3", "Iva Babić;"},
            {"id", "artist", "Iva Babić;Luka Novak;"}};
        for (String[] next : cases) {
            // newIntent stops and restarts the screen around the intent, then idles, so the list
            // is rebuilt before the names are read.
            Sections.newIntent(guests, new Intent(intent).putExtra(next[0], next[1]));
            assertEquals(next[2], names(list));
        }
    }
}
