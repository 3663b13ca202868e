/*
 * Base pager adapter that gives each page a freshly composed view for one item of an IXActiveList.
 * Subclasses supply getCount, the mapping from page position to index in itemIndex, and the pager
 * wiring in initializePager, which the constructor calls after storing the dataset and composer.
 * The page object is the view itself: instantiateItem adds and returns it, isViewFromObject
 * compares identity, and destroyItem removes it. No page state is saved or restored.
 */
package hr.talravo.xspark.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import hr.talravo.xlib.collection.IXActiveList;
import hr.talravo.xspark.XView;
import hr.talravo.xspark.horizon.Horizon;

public abstract class XActiveListCustomPagerAdapter<E> extends PagerAdapter {
    protected IXActiveList<E> dataset;
    protected XViewCell.Composer<E> viewComposer;

    /**
     * Listener fields are read only in instantiateItem, so they reach only pages created after
     * they are set, and only views that implement XView.Respondable.
     */
    public XView.OnOffsetChangedListener scrollListener;
    public View.OnClickListener clickListener;
    public View.OnTouchListener touchListener;
    public Horizon.Performer<Horizon.Event> eventPerformer;

    public XActiveListCustomPagerAdapter(ViewPager parentPager, IXActiveList<E> dataSet, XViewCell.Composer<E> viewComposer) {
        this.dataset = dataSet;
        this.viewComposer = viewComposer;

        // Runs last so that overrides can already read dataset and viewComposer.
        initializePager(parentPager);
    }

    public abstract void initializePager(ViewPager pager);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int index = itemIndex(position);
        E item = dataset.get(index);
        // The view type is always 0 and no view is reused; each instantiation builds a new one.
        View view = viewComposer.createView(container, 0);
        viewComposer.bindView(view, item, eventPerformer);
        // The tag uses the dataset index, not the page position, so pages showing the same item
        // get the same tag, e.g. "pager_view2".
        view.setTag("pager_view" + String.valueOf(index));

        if(view instanceof XView.Respondable) {
            XView.Respondable respondable = (XView.Respondable) view;

            if(clickListener != null) {
                respondable.setClickListener(clickListener);
            }
            if(touchListener != null) {
                respondable.setTouchListener(touchListener);
            }
            if(scrollListener != null) {
                respondable.setScrollListener(scrollListener);
            }
        }

        container.addView(view, 0);
        return view;
    }

    public abstract int itemIndex(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        container.removeView(view);
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) { }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
