/*
 * Pager adapter with one page per item, where page position and dataset index are the same number.
 * The base constructor's call to initializePager attaches this adapter and a listener that makes
 * the selected page's item active in the dataset.
 */
package hr.talravo.xspark.adapter;

import androidx.viewpager.widget.ViewPager;

import hr.talravo.xlib.collection.IXActiveList;

public class XActiveListPagerAdapter<E> extends XActiveListCustomPagerAdapter {

    public XActiveListPagerAdapter(ViewPager parentPager, IXActiveList<E> dataset, XViewCell.Composer<E> viewComposer) {
        super(parentPager, dataset, viewComposer);
    }

    @Override
    public void initializePager(final ViewPager pager) {
        pager.setAdapter(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                dataset.setActive(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public int getCount() {
        return dataset.count();
    }

    @Override
    public int itemIndex(int position) {
        // Identity mapping, so instantiateItem reads the item at the page position.
        return position;
    }

}
