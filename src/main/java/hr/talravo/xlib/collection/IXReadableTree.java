/*
 * A readable list that also exposes an absolute count and absolute positional access, kept
 * separate from count and get.
 */
package hr.talravo.xlib.collection;

public interface IXReadableTree<E> extends IXReadableList<E> {

    int absoluteCount();
    E getAbsolute(int absolutePosition);

}
