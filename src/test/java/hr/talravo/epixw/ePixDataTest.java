package hr.talravo.epixw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import hr.talravo.xspark.adapter.XRecyclerViewAdapter;
import hr.talravo.xspark.adapter.XViewData;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the wallpaper and its chooser rest on: which pictures are selected and in what order
 * the wallpaper goes through them; the chooser's cards, hidden with their collapsed group, taken
 * by the adapter at the positions it shows; rows bound without a performer or a resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class ePixDataTest {

    private ePixData data;
    private ePixCard.Group a;
    private ePixCard.Group b;

    @Before
    public void catalogue() {
        ePixSettings.instance.wallpaperCustom = new ArrayList<>();
        ePixSettings.instance.wallpaperGroupsUnchecked = new ArrayList<>(Arrays.asList("b"));
        ePixSettings.instance.wallpaperImagesUnchecked = new ArrayList<>(Arrays.asList("a2"));
        data = new ePixData(1, 2, 3);
        data.unlocks.put("gold", "bought");
        a = data.addGroup("a", "A");
        data.addItem(null, a, "a1", "A1", "", "", "");
        data.addItem(null, a, "a2", "A2", "", "", "");
        data.addItem(null, a, "a3", "A3", "", "", "gold");
        data.addItem(null, a, "a4", "A4", "", "", "locked");
        b = data.addGroup("b", "B");
        data.addItem(null, b, "b1", "B1", "", "", "");
        data.populateCustom();
        data.addItem(null, data.addGroup("c", "C"), "c1", "C1", "", "", "");
        data.cards = data.populateGroupsCards(data.groups);
    }

    @After
    public void noSettingsLeft() {
        ePixSettings.instance.wallpaperGroupsUnchecked = new ArrayList<>();
        ePixSettings.instance.wallpaperImagesUnchecked = new ArrayList<>();
    }

    @Test
    public void selectionIsTheCheckedPicturesOfCheckedGroupsInCardOrder() {
        // cards: A (a1, a2 unchecked, a3 unlocked; a4 locked out), B unchecked (b1 hidden), C, My Images last
        assertEquals(Arrays.asList("a", "a1", "a2", "a3", "b", "b1", "c", "c1", "my_images"), ids(data.cards));
        data.updateSelected();
        assertEquals("a1", data.getActive("").id);
        assertEquals("a3", data.getActive("a3").id);
        assertEquals("a1", data.getActive("b1").id);
        assertEquals("a3", data.nextActive("a1"));
        assertEquals("c1", data.nextActive("a3"));
        assertEquals("", data.nextActive("c1"));
        assertEquals("", data.nextActive("b1"));

        // checking B adds b1 in its place; unchecking every group selects nothing
        data.cards.get(1).checked = true;
        data.updateSelected();
        assertEquals("b1", data.nextActive("a3"));
        for (int i = 0; i < data.cards.count(); i++) data.cards.get(i).checked = false;
        data.updateSelected();
        assertNull(data.getActive("a1"));
        assertEquals("", data.nextActive("a1"));
    }

    @Test
    public void adapterTakesCardsAtTheirShownPositionsWhileAGroupIsCollapsed() {
        // B starts collapsed: shown are A, a1, a2, a3, B, C, c1, My Images
        XRecyclerViewAdapter<ePixCard.Base> adapter = new XRecyclerViewAdapter<>(data.cards, ePixCardViewComposer.instance, null);
        assertEquals(8, adapter.getItemCount());
        XViewData.Node<ePixCard.Base> c1 = data.cards.getAbsoluteVisible(6);
        assertEquals("c1", c1.data.id);

        c1.selectable = true;
        adapter.selectItem(6);
        assertSame(c1, adapter.getSelectedItem());
        adapter.clearSelection();
        assertEquals(false, c1.selected);

        // removing the selected row leaves nothing selected; the rows below, and only they, rebind
        int[] changed = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) { changed[0] = start; changed[1] = count; }
        });
        adapter.selectItem(6);
        adapter.removeAt(6);
        assertEquals(Arrays.asList("a", "a1", "a2", "a3", "b", "b1", "c", "my_images"), ids(data.cards));
        assertEquals(7, adapter.getItemCount());
        assertNull(adapter.getSelectedItem());
        assertEquals(7, changed[0] + changed[1]);

        // a row removed above the selected one moves the selection up with its row
        XViewData.Node<ePixCard.Base> c = data.cards.getAbsoluteVisible(5);
        c.selectable = true;
        adapter.selectItem(5);
        adapter.removeAt(1);
        assertSame(c, adapter.getSelectedItem());
        adapter.clearSelection();
        assertEquals(false, c.selected);
    }

    @Test
    public void rowsBoundWithoutAPerformerOrAResolver() {
        // Tapping the expand control of a row bound with no performer shows the group's pictures.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar));
        XViewData.Node<ePixCard.Base> groupB = data.cards.get(1);
        View header = ePixCardViewComposer.instance.createView(parent, R.layout.spark_layout_01_checked_header);
        ePixCardViewComposer.instance.bindView(header, groupB, null);
        header.findViewById(R.id.spark_hide).performClick();
        assertTrue(groupB.get(0).visible);

        // A row that was loading a picture, bound again to a card without a resolver, shows none.
        View row = ePixCardViewComposer.instance.createView(parent, R.layout.spark_card_01_checked_item_p);
        ImageView image = row.findViewById(R.id.spark_image);
        ePixCardViewComposer.instance.bindView(row, new XViewData<ePixCard.Base>().add(2, data.addCustom("content://own/1")), null);
        assertNotNull(image.getDrawable());
        ePixCardViewComposer.instance.bindView(row, data.cards.get(0).get(0), null);
        assertNull(image.getDrawable());
    }

    private static ArrayList<String> ids(XViewData<ePixCard.Base> cards) {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < cards.absoluteCount(); i++) ids.add(cards.getAbsolute(i).data.id);
        return ids;
    }
}
