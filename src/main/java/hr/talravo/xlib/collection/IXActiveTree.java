/*
 * Combines a readable tree with an active list, and adds an absolute active position with its own
 * getter, setter, item lookup and stepping.
 */
package hr.talravo.xlib.collection;

public interface IXActiveTree<E> extends IXReadableTree<E>, IXActiveList<E> {

    int getAbsoluteActive();
    void setAbsoluteActive(int activeIndex);

    E absoluteActiveItem();

    int nextAbsoluteActive();
    int prevAbsoluteActive();

}
