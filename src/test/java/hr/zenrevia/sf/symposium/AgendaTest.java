/*
 * Checks the convention's agenda screen through its views. The screen is reached from the menu or
 * built directly after the convention is loaded. card() looks only among the list's attached
 * children, so a card must be on screen to be found. rebind() measures and lays out the list at
 * once after notifying it, so rebound cards can be checked without waiting for a frame. The row
 * counts include day headers: 13 for the whole agenda, 3 for one item under the two day headers.
 */
package hr.zenrevia.sf.symposium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.talravo.xspark.XExpanderButton;
import hr.talravo.xspark.XToggleImageView;
import hr.zenrevia.sf.AppSettings;
import hr.zenrevia.sf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import hr.zenrevia.sf.Run;

/**
 * J5: the menu's "agenda" opens the programme: day headers and items with time, place, speaker and
 * description; the place filter; a star that stays after a rebind and the favourites-only action;
 * expanding an item; the speaker row opens the guests.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    /**
     * Searches only the child views currently attached to the list, not the adapter. A card
     * scrolled out of view fails with an AssertionError.
     */
    private static View card(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (title.equals(text(v, R.id.spark_title))) return v;
        }
        throw new AssertionError("no card " + title);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * notifyDataSetChanged alone only schedules a layout. Measuring and laying out at the list's
     * current size rebinds the cards right away.
     */
    private static void rebind(RecyclerView list) {
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void agendaShowsFiltersStarsExpandsAndOpensGuests() throws Exception {
        // A favourite of the 2025 convention (the key is root/id) is not one in 2027.
        Run.until(() -> AppData.instance.finishedInit);
        // Favourite keys are root/id, so "2025/203" belongs to another convention. With 2027
        // shown, it must not make any item a favourite, as the later count of 3 confirms.
        AppSettings.instance.favoriteAgenda.add("2025/203");
        SymposiumAgendaActivity agenda = (SymposiumAgendaActivity) Sections.openMenuItem("agenda");
        RecyclerView list = agenda.findViewById(R.id.cards_view);

        // The first child is the first day's header, whose date is shown in the title view.
        assertEquals("Friday, May 14, 2027", text(list.getChildAt(0), R.id.spark_title));
        View opening = card(list, "Opening ceremony");
        assertEquals("10:00 AM - 10:30 AM", text(opening, R.id.spark_datetime));
        assertEquals("Main hall", text(opening, R.id.spark_loc));
        assertEquals("Ana Kovač, Marko Horvat", text(opening, R.id.spark_speaker));
        assertEquals("The organisers and the guests of honour open the convention.",
            text(opening, R.id.spark_text));

        // The place filter: the workshop room holds one item under the two day headers.
        Spinner places = agenda.findViewById(R.id.loc_spinner);
        assertEquals("All places", places.getSelectedItem());
        // Spinner entries are matched by label; 3 rows means the two day headers and the single
        // workshop item.
        for (int i = 0; i < places.getCount(); i++)
            if ("Workshop room".equals(places.getItemAtPosition(i))) places.setSelection(i);
        Run.idle(500);
        assertEquals(3, list.getAdapter().getItemCount());
        View workshop = card(list, "Miniature painting workshop");

        // Expanding shows the item's snippets.
        XExpanderButton expander = workshop.findViewById(R.id.expander_title);
        ((ViewGroup) workshop).getChildAt(0).performClick();
        assertTrue(expander.getExpanded());
        View snippets = workshop.findViewById(R.id.snippets);
        assertEquals(View.VISIBLE, snippets.getVisibility());
        assertEquals("Twelve places; sign up at the desk.",
            ((TextView) snippets.findViewById(R.id.spark_text)).getText().toString());

        // The speaker row opens the guests with the item's speaker ids.
        workshop.findViewById(R.id.header).performClick();
        Intent guests = shadowOf(agenda).getNextStartedActivity();
        assertEquals(SymposiumPersonsActivity.class.getName(), guests.getComponent().getClassName());
        assertEquals("p3", guests.getStringExtra(SymposiumAgendaActivity.SPEAKERS_EXTRA));

        // The star stays marked when the card is bound again.
        workshop.findViewById(R.id.favorite_button).performClick();
        // After a forced rebind, the card's star must come back checked from the saved favourites.
        rebind(list);
        assertTrue(((XToggleImageView) card(list, "Miniature painting workshop")
            .findViewById(R.id.favorite_button)).isChecked());

        // Favourites only, over all places: the workshop under the two day headers.
        places.setSelection(0);
        Run.idle(500);
        // Back to all places: 13 rows. The favourites-only action then leaves 3, so the 2025 key
        // counts for nothing.
        assertEquals(13, list.getAdapter().getItemCount());
        agenda.findViewById(R.id.action_fav).performClick();
        Run.idle(500);
        assertEquals(3, list.getAdapter().getItemCount());
        card(list, "Miniature painting workshop");

        // A quick double toggle rebuilds the list once, not twice over.
        agenda.findViewById(R.id.action_fav).performClick();
        agenda.findViewById(R.id.action_fav).performClick();
        Run.idle(500);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aPlacePickedWhileTheAgendaIsReadStaysPicked() {
        // The place is picked right after creation, while the agenda may still be loading. After
        // the wait, the pick and its 3-row list must still hold.
        Sections.loadConvention();
        SymposiumAgendaActivity agenda = Robolectric.buildActivity(SymposiumAgendaActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), SymposiumAgendaActivity.class)).setup().get();
        Spinner places = agenda.findViewById(R.id.loc_spinner);
        for (int i = 0; i < places.getCount(); i++)
            if ("Workshop room".equals(places.getItemAtPosition(i))) places.setSelection(i);
        Run.idle(2000);
        assertEquals("Workshop room", places.getSelectedItem());
        assertEquals(3, ((RecyclerView) agenda.findViewById(R.id.cards_view)).getAdapter().getItemCount());
    }

    @Test
    public void aNewIntentWithoutASpeakerShowsTheWholeAgenda() {
        // Started with AGENDA_EXTRA "p3", the list has 5 rows. A new intent without that extra
        // must give all 13, with the place filter's root visible.
        Sections.loadConvention();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SymposiumAgendaActivity.class);
        ActivityController<SymposiumAgendaActivity> agenda = Robolectric.buildActivity(
            SymposiumAgendaActivity.class, new Intent(intent).putExtra(SymposiumPersonsActivity.AGENDA_EXTRA, "p3")).setup();
        Run.idle(2000);
        RecyclerView list = agenda.get().findViewById(R.id.cards_view);
        assertEquals(5, list.getAdapter().getItemCount());
        Sections.newIntent(agenda, new Intent(intent).putExtra("id", "agenda"));
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, agenda.get().findViewById(R.id.loc_root).getVisibility());
    }
}
