package hr.zenrevia.sf.symposium.data;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The agenda lists a day's items by start, then end, then id; items without times come first. */
public class AgendaOrderTest {

    private static SymposiumAgenda.Item item(String id, String starts, String ends) {
        SymposiumAgenda.Item item = new SymposiumAgenda.Item();
        item.id = id;
        item.starts = starts;
        item.ends = ends;
        return item;
    }

    @Test
    public void sortsByStartThenEndThenId() {
        SymposiumAgenda.Day day = new SymposiumAgenda.Day();
        day.items.add(item("c", "2027-05-14T11:00", "2027-05-14T12:00"));
        day.items.add(item("b", "2027-05-14T10:00", "2027-05-14T12:00"));
        day.items.add(item("a", "2027-05-14T10:00", "2027-05-14T12:00"));
        day.items.add(item("d", "2027-05-14T10:00", "2027-05-14T10:30"));
        day.items.add(item("z", "", ""));
        day.sortItems();
        List<String> ids = new ArrayList<>();
        for (SymposiumAgenda.Item i : day.items) ids.add(i.id);
        assertEquals("[z, d, a, b, c]", ids.toString());
    }
}
