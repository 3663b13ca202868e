/*
 * Mutable holder: value() returns whatever the public instance field holds, null until assigned.
 */
package hr.talravo.xlib.value;

public class XValue<V> implements IXValue<V> {
	public V instance;

	@Override
	public V value() { return instance; }
}
