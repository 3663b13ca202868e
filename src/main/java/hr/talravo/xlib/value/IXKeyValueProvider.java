/*
 * Value source that can also be looked up by a key of type K.
 */
package hr.talravo.xlib.value;

public interface IXKeyValueProvider<K, V> extends IXValue<V> {
	V value(K key);
}
