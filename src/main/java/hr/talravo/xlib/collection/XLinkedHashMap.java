/*
 * A LinkedHashMap whose value lookups return a default value for missing or null entries, and
 * whose unkeyed value and addValue use a default key. Both defaults come from the IXValue
 * providers given to the constructor, or from providers that return null. Any exception during a
 * lookup is swallowed and yields null, and addValue(value) swallows any exception too.
 */
package hr.talravo.xlib.collection;

import hr.talravo.xlib.value.IXKeyValueProvider;
import hr.talravo.xlib.value.IXValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class XLinkedHashMap<K,V> extends LinkedHashMap<K,V> implements IXMap<K,V>,IXKeyValueProvider<K,V> {

    private IXValue<K> defK;
    private IXValue<V> defV;

    public XLinkedHashMap(IXValue<K> k, IXValue<V> v) {
        defK = k;
        defV = v;
    }

    public XLinkedHashMap() {
        defK = new NullProvider<>();
        defV = new NullProvider<>();
    }

    @Override
    public V value(K key) {
        try {
            V value = get(key);
            // A null mapping counts as missing, so defV's value is returned instead.
            return value == null? defV.value() : value;
        }
        catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public V value() {
        try {
            V value = get(defK.value());
            return value == null? defV.value() : value;
        }
        catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public void addValue(K key, V value) {
        put(key, value);
    }

    @Override
    public void addValue(V value) {
        try {
            put(defK.value(), value);
        }
        catch (Exception ignore) {}
    }

    @Override
    public K key(V value) {
        for(Map.Entry<K,V> e : entrySet()) {
            // The scan follows insertion order, so among equal values the earliest inserted key
            // wins; a null argument throws NullPointerException, and no match returns null.
            if(value.equals(e.getValue())) {
                return e.getKey();
            }
        }
        return null;
    }

    private static class NullProvider<V> implements IXValue<V> {

        @Override
        public V value() {
            return null;
        }

    }

}
