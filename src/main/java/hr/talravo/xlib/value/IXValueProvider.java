/*
 * Narrows IXKeyValueProvider to String keys and adds no methods of its own.
 */
package hr.talravo.xlib.value;

public interface IXValueProvider<V> extends IXKeyValueProvider<String, V> {
}
