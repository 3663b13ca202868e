/*
 * The minimal read-only list contract: an item count and positional access.
 */
package hr.talravo.xlib.collection;

public interface IXReadableList<E> {

    int count();
    E get(int position);

}
