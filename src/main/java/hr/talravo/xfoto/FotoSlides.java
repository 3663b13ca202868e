/*
 * Keeps the slides of one show in a list inherited from XActiveList, together with the
 * DataResolver that the image composer borrows. Lookups run linearly over the items. The four
 * iterator factories give a per-slide view of one key across the whole list, reading it through
 * the matching FotoSlide getter. All four iterators share one protocol: hasNext moves the cursor,
 * and next only reads at it.
 */
package hr.talravo.xfoto;

import android.content.Context;

import hr.talravo.xlib.collection.XActiveList;
import hr.talravo.xspark.provider.DataResolver;

import java.util.Iterator;

/**
 * Common place to keep slides.
 * Collection of FotoSlide as list. Extension of XActiveList.
 */
public class FotoSlides extends XActiveList<FotoSlide> {

    public FotoSlides(DataResolver resolver) {
        this.resolver = resolver;
    }


    /**
     * Collection-level counterpart of FotoSlide.ImageDimension; nothing here copies it into the
     * slides.
     */
    public int ImageDimension = Integer.MAX_VALUE;


    /**
     * Returns the position of the first slide whose "id" string equals code, or -1 when none
     * matches.
     */
    public int getImageIndex(String code) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).data("id").equals(code)) return i;
        }
        return -1;
    }

    public Iterator<Integer> resourceIterator(final String aKey) {
        // Each hasNext call advances the cursor before testing it, so callers must call hasNext
        // exactly once before every next, and calling it twice skips a slide. With three slides
        // the cursor goes from -1 to 0, 1 and 2, and the fourth hasNext reaches 3 and returns
        // false.
        return new Iterator<Integer>() {
            //-----------------------------------------------------------------------------------
            @Override
            public boolean hasNext() {
                ++currentIndex;
                return currentIndex < items.size();
            }

            //---------------------------------------------------------------------------------------------------------------
            @Override
            public Integer next() {
                return items.get(currentIndex).resource(aKey);
            }

            // remove is a no-op, so the list cannot be changed through this iterator.
            @Override
            public void remove() {
            }

            //---------------------------------------------------------------------------------------------------------------
            private int currentIndex = -1;
        };
    }

    /**
     * Same cursor protocol as resourceIterator; next loads the raw resource text of the current
     * slide through stringResource, so each step can open a resource.
     */
    public Iterator<String> stringResourceIterator(final Context aContext, final String aKey) {
        return new Iterator<String>() {
            //-----------------------------------------------------------------------------------
            @Override
            public boolean hasNext() {
                ++currentIndex;
                return currentIndex < items.size();
            }

            //---------------------------------------------------------------------------------------------------------------
            @Override
            public String next() {
                return items.get(currentIndex).stringResource(aContext, aKey);
            }

            @Override
            public void remove() {
            }

            //---------------------------------------------------------------------------------------------------------------
            private int currentIndex = -1;
        };
    }

    /**
     * Same cursor protocol as resourceIterator, reading integer data.
     */
    public Iterator<Integer> intDataIterator(final String aKey) {
        return new Iterator<Integer>() {
            //-----------------------------------------------------------------------------------
            @Override
            public boolean hasNext() {
                ++currentIndex;
                return currentIndex < items.size();
            }

            //---------------------------------------------------------------------------------------------------------------
            @Override
            public Integer next() {
                return items.get(currentIndex).intData(aKey);
            }

            @Override
            public void remove() {
            }

            //---------------------------------------------------------------------------------------------------------------
            private int currentIndex = -1;
        };
    }

    /**
     * Same cursor protocol, reading string data.
     */
    public Iterator<String> dataIterator(final String aKey) {
        return new Iterator<String>() {
            //-----------------------------------------------------------------------------------
            @Override
            public boolean hasNext() {
                ++currentIndex;
                return currentIndex < items.size();
            }

            //---------------------------------------------------------------------------------------------------------------
            @Override
            public String next() {
                return items.get(currentIndex).data(aKey);
            }

            @Override
            public void remove() {
            }

            //---------------------------------------------------------------------------------------------------------------
            private int currentIndex = -1;
        };
    }

    /**
     * Shared with FotoSlideImageViewComposer, whose constructor copies this reference.
     */
    public final DataResolver resolver;
}
