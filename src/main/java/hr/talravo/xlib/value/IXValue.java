/*
 * Single-method source of a value of type V, taking no arguments.
 */
package hr.talravo.xlib.value;

public interface IXValue<V> {
	V value();
}
