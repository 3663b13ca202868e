/*
 * An ordered list of key/value pairs that keeps two parallel lists, keys and values, holding each
 * pair's key and value at the same index. Single-element add, set and remove(int) update both
 * parallel lists in place, while bulk and object-based changes rebuild them through refresh. The
 * parallel lists copy the fields when a pair is stored, so later edits to a Pair's public fields
 * show up only after refresh.
 */
package hr.talravo.xlib.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XPairs<K,V> extends ArrayList<XPairs.Pair<K,V>> {

    static public class Pair<K,V> {
        public K key;
        public V value;

        public Pair() {
            key = null;
            value = null;
        }
        public Pair(K k, V v) {
            key = k;
            value = v;
        }
    }

    /**
     * Marked transient so that Java serialization writes only the pairs, not these derived lists.
     */
    protected final transient List<K> keys = new ArrayList<>();
    protected final transient List<V> values = new ArrayList<>();

    //---------------------------------------------------------------------------------------------

    public void refresh() {

        // Rebuilds both parallel lists from the current pairs in list order; call it after editing
        // a Pair's fields directly.
        keys.clear();
        values.clear();

        for(Pair<K,V> t : this) {
            keys.add(t.key);
            values.add(t.value);
        }

    }

    @Override
    public void add(int index, Pair<K,V> object) {
        super.add(index, object);
        // Inserting at the same index keeps every position aligned, because ArrayList shifts all
        // three lists the same way.
        keys.add(index,object.key);
        values.add(index,object.value);
    }

    @Override
    public boolean add(Pair<K,V> object) {
        boolean r = super.add(object);
        if(r) {
            keys.add(object.key);
            values.add(object.value);
        }
        return r;
    }

    @Override
    public boolean addAll(int index, Collection<? extends Pair<K,V>> collection) {
        boolean r = super.addAll(index,collection);
        // The lists are rebuilt only when the list changed, e.g. adding an empty collection
        // returns false and skips refresh.
        if(r) refresh();
        return r;
    }

    @Override
    public boolean addAll(Collection<? extends Pair<K,V>> collection) {
        boolean r = super.addAll(collection);
        if(r) refresh();
        return r;
    }

    @Override
    public void clear() {
        super.clear();
        keys.clear();
        values.clear();
    }

    @Override
    public Pair<K,V> remove(int index) {
        Pair<K,V> r = super.remove(index);
        // Removing at the same index is safe here because super.remove has already rejected an
        // out-of-range index.
        keys.remove(index);
        values.remove(index);
        return r;
    }

    @Override
    public boolean remove(Object object) {
        boolean r = super.remove(object);
        // refresh runs even when nothing was removed, because the removed position is not known
        // here.
        refresh();
        return r;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        boolean r = super.removeAll(collection);
        refresh();
        return r;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean r = super.retainAll(collection);
        refresh();
        return r;
    }

    @Override
    public Pair<K,V> set(int index, Pair<K,V> object) {
        Pair<K,V> r = super.set(index, object);
        // Both parallel lists are overwritten at the position super.set has already checked.
        keys.set(index,object.key);
        values.set(index,object.value);
        return r;
    }

    //---------------------------------------------------------------------------------------------

    public void add(K key, V value) {
        // Builds a new Pair and goes through add(Pair), so the parallel lists are updated too.
        add(new Pair<>(key,value));
    }

    public List<K> getKeys() {
        // Returns the live list rather than a copy, so changing it makes it disagree with the
        // pairs.
        return keys;
    }

    public List<V> getValues() {
        return values;
    }

}
