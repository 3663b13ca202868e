/*
 * A HashMap whose value lookups return a default value for missing or null entries, and whose
 * unkeyed value and addValue use a default key. Both defaults come from the IXValue providers
 * given to the constructor; the no-argument constructor uses providers that return null. Any
 * exception during a lookup is swallowed and yields null, and addValue(value) swallows any
 * exception too.
 */
package hr.talravo.xlib.collection;

import hr.talravo.xlib.value.IXKeyValueProvider;
import hr.talravo.xlib.value.IXValue;

import java.util.HashMap;
import java.util.Map;

public class XHashMap<K,V> extends HashMap<K,V> implements IXMap<K,V>,IXKeyValueProvider<K,V> {

    private IXValue<K> defK;
    private IXValue<V> defV;

    public XHashMap(IXValue<K> k, IXValue<V> v) {
        defK = k;
        defV = v;
    }

    public XHashMap() {
        defK = new NullProvider<>();
        defV = new NullProvider<>();
    }

    @Override
    public V value(K key) {
        try {
            V value = get(key);
            // A key mapped to null is treated like a missing key, so both return defV's value.
            return value == null? defV.value() : value;
        }
        catch (Exception ignore) {
            return null;
        }
    }

    @Override
    public V value() {
        try {
            // With the default providers this reads the entry stored under the null key.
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
            // A linear scan returns the first key whose value equals the argument, in HashMap
            // iteration order, or null when none matches; a null argument throws
            // NullPointerException.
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
