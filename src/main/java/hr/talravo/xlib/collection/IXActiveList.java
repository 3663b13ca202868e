/*
 * A read-only list that also tracks one active position, which can be set or stepped forward and
 * back.
 */
package hr.talravo.xlib.collection;

public interface IXActiveList<E> extends IXReadableList<E> {

    int getActive();
    void setActive(int activeIndex);

    E activeItem();

    int nextActive();
    int prevActive();

}
