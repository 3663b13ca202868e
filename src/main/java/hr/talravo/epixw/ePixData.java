/*
 * Holds the wallpaper catalogue and the current selection. Groups and items are registered with
 * addGroup, addItem and populateCustom. populateGroupsCards turns them into a fresh two-level
 * XViewData tree of header and image nodes, taking checked flags from ePixSettings. updateSelected
 * reads the public cards tree, so the returned tree must be stored there first, and collects
 * checked items of checked groups into an insertion-ordered map that getActive and nextActive read
 * to pick and cycle wallpapers. addCustomCard needs customCards, which populateGroupsCards sets.
 */
package hr.talravo.epixw;

import hr.talravo.xspark.adapter.XViewData;
import hr.talravo.xspark.provider.DataResolver;
import hr.talravo.xspark.provider.UriDataResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ePixData {
    /**
     * The three ints are layout ids used as node types: group header, normal image and deletable
     * image.
     */
    public ePixData(
        int cardHeaderLayout,
        int cardImageLayout,
        int cardDelLayout) {
        cardHeader = cardHeaderLayout;
        cardImage = cardImageLayout;
        cardDelImage = cardDelLayout;
        // The empty-key entry lets items whose key is "", such as every item from addCustom, pass
        // the unlock filter in populateGroupsCards.
        unlocks.put("", "default");
    }

    public int cardHeader = 0;
    public int cardImage = 0;
    public int cardDelImage = 0;

    public ePixCard.Groups groups = new ePixCard.Groups();
    public ePixCard.Group custom = new ePixCard.Group();
    public XViewData<ePixCard.Base> cards = new XViewData<>();

    private LinkedHashMap<String, ePixCard.Base> selected = new LinkedHashMap<>();
    public HashMap<String, String> unlocks = new HashMap<>();

    /**
     * Falls back to the first selected card in insertion order when the id is unknown, so an id of
     * "x" with selection [a, b] gives a. Returns null only when nothing is selected.
     */
    public synchronized ePixCard.Base getActive(String wallpaperId) {
        ePixCard.Base b = selected.get(wallpaperId);
        if (b == null && !selected.isEmpty())
            b = selected.get(selected.keySet().iterator().next());

        return b;
    }

    /**
     * Returns the id that follows lastWallpaperId in selection order. With selection [a, b, c],
     * "a" gives "b", while "c", an unknown id or an empty selection gives "".
     */
    public synchronized String nextActive(String lastWallpaperId) {
        String next = "";
        if (!selected.isEmpty()) {
            Iterator<String> it = selected.keySet().iterator();
            String last = "";
            while (it.hasNext()) {
                last = it.next();
                if (lastWallpaperId.equals(last)) {
                    // Landing on the last key leaves next as "", so the caller sees no successor
                    // rather than wrapping around.
                    next = it.hasNext() ? it.next() : next;
                    break;
                }
            }
        }

        return next;
    }

    /**
     * Rebuilds the map from scratch. It is synchronized with the two readers so they never see it
     * half cleared. A duplicate id keeps its first position, with the later card as value.
     */
    public synchronized void updateSelected() {
        selected.clear();
        for (int i = 0, l = cards.count(); i < l; i ++) {
            XViewData.Node<ePixCard.Base> grp = cards.get(i);
            // Items of unchecked groups are skipped even if the items themselves are checked.
            if (!grp.checked) continue; // items of unchecked groups are never selected
            for (int i2 = 0, l2 = grp.count(); i2 < l2; i2 ++) {
                XViewData.Node<ePixCard.Base> item = grp.get(i2);
                if (!item.checked) continue;
                selected.put(item.data.id, item.data);
            }
        }
    }

    public ePixCard.Group addGroup(String gId, String title) {
        return addGroup(gId, title, false);
    }

    public ePixCard.Group addGroup(String gId, String title, boolean deletable) {
        ePixCard.Group grp = new ePixCard.Group();
        groups.groups.add(grp);

        grp.id = gId;
        grp.title = title;
        grp.deletable = deletable;

        return grp;
    }

    /**
     * Appends to parent.items in call order, which becomes display order in populateGroupsCards.
     */
    public ePixCard.Item addItem(DataResolver resolver, ePixCard.Group parent, String iId, String title, String thnId, String imgId, String key) {
        ePixCard.Item item = new ePixCard.Item();
        parent.items.add(item);

        item.resolver = resolver;

        item.id = iId;
        item.title = title;
        item.thnId = thnId;
        item.imgId = imgId;
        item.key = key;

        return item;
    }

    /**
     * Custom items use the URI as id, title and image id, have no thumbnail and need no unlock.
     */
    public ePixCard.Item addCustom(String uri) {
        ePixCard.Item item = new ePixCard.Item();
        custom.items.add(item);

        item.resolver = UriDataResolver.instance;

        item.id = uri;
        item.title = uri;
        item.thnId = "";
        item.imgId = uri;
        item.key = "";

        return item;
    }

    /**
     * Settings must be loaded first, since one custom item is rebuilt per saved URI. Clearing
     * first keeps items from piling up, but the group is appended to groups each call.
     */
    public void populateCustom() {
        custom.items.clear();

        groups.groups.add(custom);
        custom.id = "my_images";
        custom.title = "My Images";

        for (String uri : ePixSettings.instance.wallpaperCustom)
            addCustom(uri);
    }

    /**
     * Throws NullPointerException if populateGroupsCards has not run yet, because customCards is
     * only set there.
     */
    public void addCustomCard(ePixCard.Base base) {
        XViewData.Node<ePixCard.Base> node = customCards.add(cardDelImage, base);
        node.fullSpan = false;
        node.selectable = false;
        node.checked = true;
    }

    /**
     * The custom group is skipped in the loop and always appended as the final header, whether or
     * not target contains it.
     */
    public XViewData<ePixCard.Base> populateGroupsCards(ePixCard.Groups target) {
        XViewData<ePixCard.Base> cards = new XViewData<>();

        for (ePixCard.Group grp : target.groups) {
            if (grp == custom) continue;

            XViewData.Node<ePixCard.Base> group = cards.add(cardHeader, grp);

            group.fullSpan = true;
            group.selectable = false;
            group.checked = !ePixSettings.instance.wallpaperGroupsUnchecked.contains(grp.id);

            for (ePixCard.Base b : grp.items) {
                if (b instanceof ePixCard.Item) {
                    ePixCard.Item item = (ePixCard.Item) b;
                    // Items whose key has no unlocks entry are left out entirely. Other Base
                    // subclasses are never filtered.
                    if (!unlocks.containsKey(item.key)) continue;
                }

                // URIs saved in wallpaperCustom get the deletable layout, even when they sit in a
                // normal group.
                XViewData.Node<ePixCard.Base> item = ePixSettings.instance.wallpaperCustom.contains(b.id)
                    ? group.add(cardDelImage, b) : group.add(cardImage, b);
                item.fullSpan = false;
                item.selectable = false;
                item.checked = !ePixSettings.instance.wallpaperImagesUnchecked.contains(b.id);
                // Children of an unchecked group start hidden, and the group starts collapsed.
                item.visible = group.checked;
            }

            // Groups without shown children are not expandable.
            group.expandable = group.items != null && group.items.size() > 0;
            group.expanded = group.checked;
        }

        XViewData.Node<ePixCard.Base> group = cards.add(cardHeader, custom);

        group.fullSpan = true;
        group.selectable = false;
        group.checked = !ePixSettings.instance.wallpaperGroupsUnchecked.contains(custom.id);

        // Kept so addCustomCard can append new custom images under this header.
        this.customCards = group;

        for (ePixCard.Base b : custom.items) {
            if (b instanceof ePixCard.Item) {
                ePixCard.Item item = (ePixCard.Item) b;
                if (!unlocks.containsKey(item.key)) continue;
            }

            XViewData.Node<ePixCard.Base> item = ePixSettings.instance.wallpaperCustom.contains(b.id)
                    ? group.add(cardDelImage, b) : group.add(cardImage, b);
            item.fullSpan = false;
            item.selectable = false;
            item.checked = !ePixSettings.instance.wallpaperImagesUnchecked.contains(b.id);
            item.visible = group.checked;
        }

        group.expandable = group.items != null && group.items.size() > 0;
        group.expanded = group.checked;

        return cards;
    }

    public void removeGroup(ePixCard.Group grp) {
        groups.groups.remove(grp);
    }

    public XViewData.Node customCards;
}
