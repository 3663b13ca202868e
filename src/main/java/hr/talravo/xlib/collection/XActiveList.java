/*
 * An ArrayList-backed list with one active index that wraps around when stepped forward or back.
 * Callers read items through get, activeItem or iterable, and move the index with setActive,
 * nextActive and prevActive. Each of these moves that actually changes the index reports the new
 * index to the optional positionListener.
 */
package hr.talravo.xlib.collection;

import hr.talravo.xlib.IXOnPositionListener;

import java.util.ArrayList;
import java.util.List;

public class XActiveList<E> implements IXActiveList<E> {

    protected List<E> items = new ArrayList<>();
    protected int activeIndex = 0;

    /**
     * An optional callback that receives the new index after a change made through setActive,
     * nextActive or prevActive; when it is null, no notification happens.
     */
    public IXOnPositionListener positionListener;

    public Iterable<E> iterable() {
        return items;
    }

    @Override
    public int count() {
        return items.size();
    }

    @Override
    public E get(int position) {
        // A position at or past the end yields null instead of throwing; a negative position
        // reaches ArrayList.get unchanged.
        if(items.size()==0||items.size()<=position) return null;
        return items.get(position);
    }

    @Override
    public int getActive() {
        return activeIndex;
    }

    @Override
    public void setActive(int activeIndex) {

        int oldIndex = this.activeIndex;

        this.activeIndex = activeIndex;

        // Any negative index selects the last item, e.g. setActive(-1) on 4 items gives 3, and on
        // an empty list gives -1; an index past the end is kept as given.
        if(this.activeIndex<0) {
            this.activeIndex = items.size()-1;
        }

        int newIndex = this.activeIndex;

        // The listener fires only on a real change, so setting the current index again is silent.
        if(oldIndex!=newIndex) {
            if(positionListener!=null) {
                positionListener.onPositionChanged(newIndex);
            }
        }

    }

    @Override
    public E activeItem() {
        // Only the empty list is guarded here; an active index outside the list range goes
        // straight to ArrayList.get.
        if(items.size()==0) return null;
        return items.get(activeIndex);
    }

    @Override
    public int nextActive() {

        // The post-increment keeps the old index for the change check; stepping past the end wraps
        // to 0, e.g. index 2 of 3 items becomes 0.
        int oldIndex = activeIndex++;
        if(activeIndex>=items.size()) activeIndex = 0;
        int newIndex = activeIndex;

        // With a single item the index wraps back to itself, so no notification fires.
        if(oldIndex!=newIndex) {
            if(positionListener!=null) {
                positionListener.onPositionChanged(newIndex);
            }
        }

        return activeIndex;

    }

    @Override
    public int prevActive() {

        // Stepping below 0 wraps to the last item, e.g. 0 becomes 2 with 3 items; on an empty list
        // the index becomes -1.
        int oldIndex = activeIndex--;
        if(activeIndex<0) activeIndex = items.size()-1;
        int newIndex = activeIndex;

        if(oldIndex!=newIndex) {
            if(positionListener!=null) {
                positionListener.onPositionChanged(newIndex);
            }
        }

        return activeIndex;

    }

}
