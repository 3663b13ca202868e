/*
 * Checks the agenda model and the convention loader without any screen. The first test fills a day
 * with items, calls sortItems and compares the resulting id order. The second builds a convention
 * as inline JSON, loads it into a new Symposium through SymposiumLoader.loadConvention, and checks
 * how days, persons, info and map pages, and news end up keyed.
 */
package hr.zenrevia.sf.symposium.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The agenda lists a day's items by start, then end, then id; items without times come first.
 * SymposiumLoader reads days by their numeric date key in date order, skips a day whose key is not
 * a number, keys persons by their id, and keeps info and map pages under their menu item's id and
 * news under the menu id "news".
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaOrderTest {

    /**
     * Sets only the id and the two times; all other fields keep their defaults.
     */
    private static SymposiumAgenda.Item item(String id, String starts, String ends) {
        SymposiumAgenda.Item item = new SymposiumAgenda.Item();
        item.id = id;
        item.starts = starts;
        item.ends = ends;
        return item;
    }

    private static String ids(SymposiumAgenda.Day day) {
        List<String> ids = new ArrayList<>();
        for (SymposiumAgenda.Item i : day.items) ids.add(i.id);
        return ids.toString();
    }

    @Test
    public void sortsByStartThenEndThenId() {
        SymposiumAgenda.Day day = new SymposiumAgenda.Day();
        day.items.add(item("c", "2027-05-14T11:00", "2027-05-14T12:00"));
        day.items.add(item("b", "2027-05-14T10:00", "2027-05-14T12:00"));
        day.items.add(item("a", "2027-05-14T10:00", "2027-05-14T12:00"));
        day.items.add(item("d", "2027-05-14T10:00", "2027-05-14T10:30"));
        // Empty start and end times put z ahead of every timed item.
        day.items.add(item("z", "", ""));
        day.sortItems();
        // Trace: z has no times, so it comes first. d, a and b share the earliest start and d ends
        // first. a and b tie on both times and fall back to id. c starts latest.
        assertEquals("[z, d, a, b, c]", ids(day));
    }

    @Test
    public void loaderReadsDaysInDateOrderAndSectionsByTheirIds() {
        // JsonParser.parseString reads leniently, which accepts the single-quoted keys and
        // strings. The key day3 is not a number, and the more item has section news but a
        // different id.
        JsonObject data = JsonParser.parseString("{"
            + "'header':{'title':'T','menu':[{'id':'venue','section':'info'},{'id':'plan','section':'map'},"
            + "  {'id':'news','section':'news'},{'id':'more','section':'news'}]},"
            + "'agenda':{"
            + "  '20270515':{'x':{'id':'b2','starts':'2027-05-15T10:00','ends':'2027-05-15T11:00'},"
            + "              'y':{'id':'b1','starts':'','ends':''}},"
            + "  '20270514':{'k':{'id':'a1','starts':'2027-05-14T12:00','ends':'2027-05-14T13:00'},"
            + "              'm':{'id':'a0','starts':'2027-05-14T09:00','ends':'2027-05-14T10:00'}},"
            + "  'day3':{'z':{'id':'c'}}},"
            + "'persons':{'k1':{'id':'p9','name':'N'}},"
            + "'venue':{'id':'venue','title':'V','text':'','snippets':[]},"
            + "'plan':{'id':'plan','title':'P','text':'','snippets':[]},"
            + "'news':{'n':{'id':'n1','title':'A'}},"
            + "'more':{'n':{'id':'n2','title':'B'}}}").getAsJsonObject();
        // init() runs before SymposiumLoader.instance is used below.
        SymposiumLoader.init();
        Symposium convention = new Symposium("2027", "en");
        assertTrue(SymposiumLoader.instance.loadConvention(convention, data));

        // Day keys are read as numbers, so the later-listed key sorts first and the day3 day is
        // absent.
        assertEquals("[20270514, 20270515]", convention.agenda.days.keySet().toString());
        // The map is sorted by key, and the day's date field keeps the key as text.
        assertEquals("20270514", convention.agenda.days.firstEntry().getValue().date);
        assertEquals("[a0, a1]", ids(convention.agenda.days.get(20270514)));
        // Within a day the untimed item b1 precedes b2, the same order as sortItems gives.
        assertEquals("[b1, b2]", ids(convention.agenda.days.get(20270515)));
        // Persons are keyed by their id field, not by the JSON key k1.
        assertEquals("[p9]", convention.persons.persons.keySet().toString());
        // Copied into a TreeSet so the check does not depend on the info map's own key order; the
        // map page plan sits there next to the info page venue.
        assertEquals("[plan, venue]", new java.util.TreeSet<>(convention.info.keySet()).toString());
        // Only the menu id news holds articles, even though the more item also has section news.
        assertEquals("[news]", convention.articles.keySet().toString());
        assertEquals("[n1]", convention.articles.get("news").articles.keySet().toString());
    }
}
