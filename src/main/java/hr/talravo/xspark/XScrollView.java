/*
 * Scroll view that reports each scroll position change to an optional listener. It can also bring
 * a fully hidden child into the middle of the viewport.
 */
package hr.talravo.xspark;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * scroll view that reports its scroll position and can scroll to a given view
 */
public class XScrollView extends ScrollView {

    private XView.OnOffsetChangedListener fOnScrollPositionListener;

    public XScrollView(Context context) {
        super(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The listener receives the new offsets before the base class handles the change.
        if (this.fOnScrollPositionListener!= null) {
            this.fOnScrollPositionListener.onOffsetChanged(this, x, y);
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }

    public void setOnScrollPositionListener(XView.OnOffsetChangedListener listener) {
        this.fOnScrollPositionListener = listener;
    }

    public void focusOnView(final View view){
        Rect bounds = new Rect();
        getHitRect(bounds);
        // getLocalVisibleRect overwrites bounds and returns false only when no part of the view is
        // visible, so partly visible views are not scrolled.
        if (!view.getLocalVisibleRect(bounds)) {
            post(new Runnable() {
                @Override
                public void run() {
                    int top = view.getTop();
                    int bottom =  view.getBottom();
                    int height = XScrollView.this.getHeight();

                    // Offset that centres the view, using top and bottom in its parent's
                    // coordinates. For example, top 800, bottom 1000 and height 600 give
                    // (1800-600)/2 = 600, which puts the view's midpoint 900 at the viewport
                    // middle 600+300.
                    int h = ((top+bottom) - height)/2;

                    XScrollView.this.smoothScrollTo(0, h);
                }
            });
        }
    }
}
