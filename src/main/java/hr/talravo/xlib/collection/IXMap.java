/*
 * A Map extension with value lookups, a value stored under an implicit default key, and reverse
 * lookup from a value to its key.
 */
package hr.talravo.xlib.collection;

import java.util.Map;

public interface IXMap<K,V> extends Map<K,V> {

     V value(K key);
     V value();

     void addValue(K key, V value);
     void addValue(V value);

     K key(V value);

}
