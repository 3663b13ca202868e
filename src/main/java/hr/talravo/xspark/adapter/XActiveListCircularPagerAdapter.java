/*
 * Presents an active list in a ViewPager that wraps around by adding two edge pages: page 0
 * repeats the last item and the final page repeats the first. When a swipe settles on an edge
 * page, the listener jumps without animation to the real page that shows the same item, so swiping
 * can keep going. Real pages set the dataset's active index, and itemIndex turns page positions
 * into dataset indices for the base class's instantiateItem.
 */
package hr.talravo.xspark.adapter;

import androidx.viewpager.widget.ViewPager;

import hr.talravo.xlib.collection.IXActiveList;

/**
 * Pages are dataset.count()+2: page 0 repeats the last item and page count+1 repeats the first.
 * With 3 items, pages 0..4 show items 2,0,1,2,0. An empty dataset has no pages.
 */
public class XActiveListCircularPagerAdapter<E> extends XActiveListCustomPagerAdapter {

    public XActiveListCircularPagerAdapter(ViewPager parentPager, IXActiveList<E> dataset, XViewCell.Composer<E> viewComposer) {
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
                // Only real pages 1..count mark an item active, as index position-1; edge pages
                // are skipped, and the jump on idle then selects the real page instead.
                if(position > 0 && position <= dataset.count()) {
                    dataset.setActive(position-1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    // jump from the duplicated edge pages to their real counterparts
                    int pos = pager.getCurrentItem();
                    if(pos == 0) {
                        // With 3 items, settling on page 0 (item 2) jumps to page 3, which also
                        // shows item 2; turning animation off hides the switch.
                        pager.setCurrentItem(dataset.count(), false);
                    } else if(pos == dataset.count()+1) {
                        // With 3 items, settling on page 4 (item 0) jumps to page 1.
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });

        // Starts on page 1, the first real item, so a swipe back can reach the edge page.
        pager.setCurrentItem(1);
    }

    @Override
    public int itemIndex(int position) {
        // Page 0 is rewritten to count, so the shared return below yields count-1, the last index;
        // the final page returns 0 directly.
        if(position == 0) {
            position = dataset.count();
        } else if(position == dataset.count()+1) {
            return 0;
        }
        return position-1;
    }

    @Override
    public int getCount() {
        return dataset.count() == 0 ? 0 : dataset.count()+2;
    }
}
